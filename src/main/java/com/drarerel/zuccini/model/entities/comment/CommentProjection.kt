/*
 * Holds one comment row with its author's username and profile photo, its like count and like ref,
 * and its creation and edit times.
 */
package com.drarerel.zuccini.model.entities.comment

import java.sql.Timestamp

data class CommentProjection(
    val comment_ref : Int,
    val comment_artpostref : Int,
    val comment_date : Timestamp,
    val comment_parent : Int,
    val comment_text : String,
    val comment_userid : Int,
    val user_username : String,
    val number_of_comment_likes : Int,
    val comment_like_ref : Int,
    val comment_edit_date : Timestamp,
    val profile_photo : String
)
