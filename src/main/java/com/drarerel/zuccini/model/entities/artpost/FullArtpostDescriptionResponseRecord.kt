package com.drarerel.zuccini.model.entities.artpost

import java.sql.Timestamp

/**
 * Class to hold the output of artpost details including artpost's attributes
 *
 * @property save_date Date the artpost of artpost id = artpost_ref was saved by the current user
 * @property like_date Date the artpost of artpost id = artpost_ref was liked by the current user
 * @property comment_date Date the artpost of artpost id = artpost_ref was commented by the current user
 * @property number_of_likes Number of likes the artpost received so far
 * @property number_of_comments Number of comments the artpost received so far
 * @property artpost_ref Artpost reference_id to retrieve artpost details
 * @property artpost_userid Artpost user id
 * @property artpost_title Artpost title
 * @property artpost_description Artpost description
 * @property artpost_artist Name of the artist that created the item for sale
 * @property artpost_year Year when the item being sold was created
 * @property artpost_materials Materials used to create the item being sold
 * @property artpost_height Height of the item being sold
 * @property artpost_width Width of the item being sold
 * @property artpost_depth Depth of the item being sold
 * @property artpost_price Price of the item being sold
 * @property artpost_date Date the artpost was created
 * @property user_ref User id of the user who created the artpost
 * @property user_displayname User display name
 * @property user_username User name
 * @property user_email User email used for sign up
 * @property profile_photo Profile photo URL
 * @property artpost_quantity Quantity of the item being sold
 * @property artpost_category Category of the item being sold
 * @constructor Create full artpost description response
 */
data class FullArtpostDescriptionResponseRecord(
    val save_date: Timestamp,
    val like_date: Timestamp,
    val comment_date: Timestamp,
    val number_of_likes: Int,
    val number_of_comments: Int,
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
    val artpost_date: Timestamp,
    val user_ref: Int,
    val user_displayname: String,
    val user_username: String,
    val user_email: String,
    val profile_photo: String,
    val artpost_quantity: Int,
    val artpost_category: String
)
