/*
 * Carries one artpost's details and photo together with its like and comment counts, as items of
 * the most-liked discovery list.
 */
package com.drarerel.zuccini.model.entities.artpost

import java.sql.Timestamp

/**
 * Has no SerializedName annotations, so under Gson's default naming the snake_case property names
 * themselves are the JSON keys.
 */
data class FullArtpostDiscoveryMostLikedProjection(
        val artpost_ref: Int,
        val number_of_likes: Int,
        val number_of_comments: Int,
        val artpost_userid: Int,
        val artpost_title: String,
        val artpost_description: String,
        val artpost_artist: String,
        val artpost_year: Int,
        val artpost_materials: String,
        val artpost_height: Double,
        val artpost_width: Double,
        val artpost_depth: Double,
        val artpost_price: Double,
        val artpost_date: Timestamp,
        val photo: String
) {
}
