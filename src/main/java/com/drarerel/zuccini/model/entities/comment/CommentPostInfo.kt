/*
 * Groups one comment's user id, art post ref, parent, text and ref.
 */
package com.drarerel.zuccini.model.entities.comment

data class CommentPostInfo(
    val comment_userid : Int,
    val comment_artpostref : Int,
    val comment_parent : Int,
    val comment_text : String,
    val comment_ref : Int
)
