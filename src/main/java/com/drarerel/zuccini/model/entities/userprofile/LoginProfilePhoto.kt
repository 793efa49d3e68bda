/*
 * Holds one photo value as a plain String with no format checks.
 */
package com.drarerel.zuccini.model.entities.userprofile

data class LoginProfilePhoto(
    val photo: String
)
