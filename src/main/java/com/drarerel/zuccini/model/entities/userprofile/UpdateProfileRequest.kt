/*
 * Groups display name, password and user_id into one update payload.
 */
package com.drarerel.zuccini.model.entities.userprofile

data class UpdateProfileRequest(
    val user_displayName: String,
    val user_password: String,
    val user_id: Int
)
