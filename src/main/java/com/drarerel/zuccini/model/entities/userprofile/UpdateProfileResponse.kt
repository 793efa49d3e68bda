/*
 * Wraps a single success Boolean, with no message or other fields.
 */
package com.drarerel.zuccini.model.entities.userprofile

data class UpdateProfileResponse(
    val success: Boolean
)
