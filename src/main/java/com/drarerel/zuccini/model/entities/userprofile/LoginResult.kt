/*
 * Pairs an integer request code with a user token that may be null.
 */
package com.drarerel.zuccini.model.entities.userprofile

data class LoginResult(
    val requestCode: Int,
    val userToken: String?
)
