/*
 * Describes one artpost with its photo, without like or comment counts, as an immutable data class
 * that Gson maps to and from JSON.
 */
package com.drarerel.zuccini.model.entities.artpost

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.sql.Timestamp

/**
 * SerializedName fixes each JSON key to the property's own name, so a Gson renaming policy cannot
 * alter it. Expose keeps each field for a Gson instance that drops unexposed fields.
 */
data class FullArtpostImageProjection(
        @SerializedName("artpost_ref") @Expose val artpost_ref: Int,
        @SerializedName("artpost_userid") @Expose val artpost_userid: Int,
        @SerializedName("artpost_title") @Expose val artpost_title: String,
        @SerializedName("artpost_description") @Expose val artpost_description: String,
        @SerializedName("artpost_artist") @Expose val artpost_artist: String,
        @SerializedName("artpost_year") @Expose val artpost_year: Int,
        @SerializedName("artpost_materials") @Expose val artpost_materials: String,
        @SerializedName("artpost_height") @Expose val artpost_height: Double,
        @SerializedName("artpost_width") @Expose val artpost_width: Double,
        @SerializedName("artpost_depth") @Expose val artpost_depth: Double,
        @SerializedName("artpost_price") @Expose val artpost_price: Double,
        @SerializedName("artpost_date") @Expose val artpost_date: Timestamp,
        @SerializedName("photo") @Expose val photo: String
)
