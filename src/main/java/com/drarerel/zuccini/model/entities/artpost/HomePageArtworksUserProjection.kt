/*
 * Holds one flat record that combines an art post with its owner's profile fields and the user's
 * save, like and comment dates. It also carries like and comment counts, a quantity, a category
 * and a photo string.
 */
package com.drarerel.zuccini.model.entities.artpost

/**
 * Every field is non-nullable, so a record can't be built without all three activity timestamps.
 * Prices and dimensions are Double, and counts and references are Int.
 */
data class HomePageArtworksUserProjection(
    // user savings, likes, and comments
    val save_date: java.sql.Timestamp,
    val like_date: java.sql.Timestamp,
    val comment_date: java.sql.Timestamp,

    val number_of_likes: Int,
    val number_of_comments: Int,

    // artpost
    val artpost_ref: Int,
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
    val artpost_date: java.sql.Timestamp,
    val artpost_elapse: Int,

    // artpost owner
    val user_ref: Int,
    val user_displayname: String,
    val user_username: String,
    val user_email: String,
    val profile_photo: String,

    //photos and categories
    val artpost_quantity: Int,
    val artpost_category: String,
    val artpost_photo: String
)
