package com.drarerel.zuccini.model.entities.artpost

import java.sql.Timestamp

/**
 * Projection of the combination between the artpost table and user table
 *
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
 * @property photos Comma separated string of photos URL
 * @property number_of_likes Number of likes the artpost received so far
 */
interface FullArtpostDescriptionProjection {

    /**
     * Property names must stay identical to the query's column aliases, since the projection is
     * read by name.
     */
    val artpost_ref : Int
    val artpost_userid : Int
    val artpost_title : String
    val artpost_description : String
    val artpost_artist : String
    val artpost_year : Int
    val artpost_materials : String
    val artpost_height : Double
    val artpost_width : Double
    val artpost_depth : Double
    val artpost_price : Double
    val artpost_date : Timestamp
    val user_ref : Int
    val user_displayname : String
    val user_username : String
    val user_email : String
    /**
     * A single String rather than a list, so any consumer must split it on commas; an artpost with
     * no photos may give an empty string.
     */
    val photos : String
    val number_of_likes : Int
    /**
     * Not listed in the interface KDoc; these three dates match
     * FullArtpostDescriptionResponseRecord's save_date, like_date and comment_date, so projected
     * rows can fill those record fields.
     */
    val save_date : Timestamp
    val like_date : Timestamp
    val comment_date : Timestamp
}
