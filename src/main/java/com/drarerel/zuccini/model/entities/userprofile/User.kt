/*
 * Holds one user's profile fields, password and salt; Serializable so instances can pass through
 * Java serialization.
 */
package com.drarerel.zuccini.model.entities.userprofile

import java.io.Serializable
import java.sql.Timestamp

data class User(
    val userRef: Int,
    val userDisplayname: String,
    val userUsername: String,
    val userEmail: String,
    val userPassword: String,
    val userRegistrationdate: Timestamp,
    val userSalt: String
) : Serializable
