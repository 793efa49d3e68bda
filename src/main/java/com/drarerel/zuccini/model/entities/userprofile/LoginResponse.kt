/*
 * Combines an error flag, a message text and the logged-in User.
 */
package com.drarerel.zuccini.model.entities.userprofile

data class LoginResponse(
    val error: Boolean,
    val message: String,
    val user: User
)
