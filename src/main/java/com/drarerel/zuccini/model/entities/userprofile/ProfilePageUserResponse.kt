/*
 * Holds one user's profile fields: identity, email, registration Timestamp, three Int counts, a
 * profile_photo string and a following_status flag.
 */
package com.drarerel.zuccini.model.entities.userprofile

import java.sql.Timestamp

data class ProfilePageUserResponse(
    val user_ref: Int,
    val user_displayname: String,
    val user_username: String,
    val user_email: String,
    val user_registrationdate: Timestamp,
    val number_of_followers : Int,
    val number_of_following : Int,
    val number_of_artworks : Int,
    val profile_photo: String,
    val following_status: Boolean
)
