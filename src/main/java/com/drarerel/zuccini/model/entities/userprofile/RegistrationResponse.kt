/*
 * Carries an error flag and message together with a User record.
 */
package com.drarerel.zuccini.model.entities.userprofile

data class RegistrationResponse(
    val error : Boolean,
    val message: String,
    val user: User
)
