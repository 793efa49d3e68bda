/*
 * Links one photo string to an art post reference, together with three colour values, all under
 * snake_case keys for Gson.
 */
package com.drarerel.zuccini.model.entities.artpost

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All three colours are stored as plain Int values.
 */
data class ArtpostImageCreation(
    @Expose
    @SerializedName("artpost_ref")
    val artpost_ref: Int,

    @Expose
    @SerializedName("photo")
    val photo: String,

    @Expose
    @SerializedName("dark_vibrant_color")
    val dark_vibrant_color: Int,

    @Expose
    @SerializedName("light_vibrant_color")
    val light_vibrant_color: Int,

    @Expose
    @SerializedName("muted_vibrant_color")
    val muted_vibrant_color: Int
)
