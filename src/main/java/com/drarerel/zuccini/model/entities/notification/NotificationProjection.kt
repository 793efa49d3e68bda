/*
 * Reduced notification row: the acting user's names and ref, the post ref, photo and viewed flag,
 * without like, comment or save ids.
 */
package com.drarerel.zuccini.model.entities.notification

data class NotificationProjection(
    val user_username : String,
    val artpost_ref : Int,
    val photo : String,
    val view_date : Boolean,
    val user_ref : Int,
    val user_displayname : String
        )
