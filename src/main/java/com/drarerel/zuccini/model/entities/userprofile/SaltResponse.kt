/*
 * Holds a single user_salt string as its only field.
 */
package com.drarerel.zuccini.model.entities.userprofile

data class SaltResponse(
    val user_salt: String
)
