/*
 * Immutable data class for one notification entry; every field has a default, so it can be built
 * with no arguments.
 */
package com.drarerel.zuccini.model

data class ChildNotificationModel(
    val profile_image: String = "",
    val user_username: String = "",
    val viewed: Boolean = false,
    val artpost_ref: Int = -1,
    val user_ref: Int = -1,
    val user_displayname: String = "",
    val like_userid: Int = -1,
    val comment_userid: Int = -1,
    val save_userid: Int = -1,
    val artpost_userid: Int = -1
)
