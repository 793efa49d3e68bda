/*
 * Flattens one notification row: the acting user's username, display name and ref, the like,
 * comment and save user ids, and the post's ref, owner, photo and viewed flag.
 */
package com.drarerel.zuccini.model.entities.notification

data class NotificationFullProjection(
    val user_username : String,
    val like_userid : Int,
    val comment_userid : Int,
    val save_userid : Int,
    val artpost_ref : Int,
    val photo : String,
    val view_date : Boolean,
    val user_ref : Int,
    val artpost_userid : Int,
    val user_displayname : String
        )
