/*
 * Describes one art post as returned by search and by the saved-posts listing, with its user id,
 * title, artist, category, price, date, photo string and comment and like counts.
 */
package com.drarerel.zuccini.model.entities.search

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.sql.Timestamp

/**
 * A numeric artpost_userid and a String artpost_artist are held side by side; each SerializedName
 * fixes its JSON key, so renaming a property keeps the wire format.
 */
data class SearchArtpostProjection (
        @Expose
        @SerializedName("artpost_ref")
        val artpost_ref: Int,
        @Expose
        @SerializedName("artpost_userid")
        val artpost_userid: Int,
        @Expose
        @SerializedName("artpost_title")
        val artpost_title: String,
        @Expose
        @SerializedName("artpost_artist")
        val artpost_artist: String,
        @Expose
        @SerializedName("artpost_category")
        val artpost_category: String,
        @Expose
        @SerializedName("artpost_price")
        val artpost_price: Double,
        @Expose
        @SerializedName("artpost_date")
        val artpost_date: Timestamp,
        @Expose
        @SerializedName("photo")
        val photo: String,
        @Expose
        @SerializedName("number_of_comments")
        val number_of_comments: Int,
        @Expose
        @SerializedName("number_of_likes")
        val number_of_likes: Int
) {
}
