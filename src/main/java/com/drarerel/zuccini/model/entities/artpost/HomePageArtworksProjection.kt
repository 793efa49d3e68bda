/*
 * Carries one home-page artwork entry: the post's details, its like and comment counts, and a
 * profile photo.
 */
package com.drarerel.zuccini.model.entities.artpost

import java.sql.Timestamp

data class HomePageArtworksProjection(
    val artpost_ref: Int,
    val number_of_likes: Int,
    val number_of_comments: Int,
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
    val artpost_photo: String,
    val profile_photo: String
)
