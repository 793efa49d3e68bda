/*
 * Carries one comment's display fields as an immutable data class; commentEditDate has no default,
 * so every construction must pass it, even as null.
 */
package com.drarerel.zuccini.model

import java.sql.Timestamp

data class ChildCommentModel(
    val image: String = "",
    val text: String = "",
    val userName: String = "",
    val artpostRef: Int = -1,
    val commentRef: Int = -1,
    val parentRef: Int = -1,
    val commentUserId: Int = -1,
    val commentLikeRef: Int = -1,
    val nbOfCommentLikes: Int = -1,
    val commentEditDate: Timestamp?
)
