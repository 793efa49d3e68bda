/*
 * Pairs a user id with a comment ref, both plain Ints.
 */
package com.drarerel.zuccini.model.entities.commentlike

data class CommentLikePostInfo (
    val commentlike_userid:Int,
    val commentlike_commentref:Int
)
