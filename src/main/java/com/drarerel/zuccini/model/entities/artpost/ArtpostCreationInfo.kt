/*
 * Carries the values used to create an art post, which Gson serializes under snake_case keys that
 * match the property names.
 */
package com.drarerel.zuccini.model.entities.artpost

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Unlike Artpost, it has no reference, date or like count, and its JSON keys use snake_case rather
 * than camelCase.
 */
data class ArtpostCreationInfo(
    @Expose
    @SerializedName("artpost_userid")
    val artpost_userid: Int,

    @Expose
    @SerializedName("artpost_title")
    val artpost_title: String,

    @Expose
    @SerializedName("artpost_description")
    val artpost_description: String,

    @Expose
    @SerializedName("artpost_artist")
    val artpost_artist: String,

    @Expose
    @SerializedName("artpost_year")
    val artpost_year: Int,

    @Expose
    @SerializedName("artpost_materials")
    val artpost_materials: String,

    @Expose
    @SerializedName("artpost_height")
    val artpost_height: Double,

    @Expose
    @SerializedName("artpost_width")
    val artpost_width: Double,

    @Expose
    @SerializedName("artpost_depth")
    val artpost_depth: Double,


    @Expose
    @SerializedName("artpost_price")
    val artpost_price: Double
)
