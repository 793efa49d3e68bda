/*
 * Groups a list of comments under a title; the list has no default.
 */
package com.drarerel.zuccini.model

data class ParentCommentModel(
    val title: String = "",
    val comments: List<ChildCommentModel>
)
