/*
 * Pairs the email and password a user supplies to log in.
 */
package com.drarerel.zuccini.model.entities.userprofile

data class LoginAuth(
    val user_email: String,
    val user_password: String,
)
