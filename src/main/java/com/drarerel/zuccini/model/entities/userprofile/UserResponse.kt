/*
 * Gson target for a response whose JSON field "list" holds the users.
 */
package com.drarerel.zuccini.model.entities.userprofile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserResponse(
    @Expose
    @SerializedName("list")
    val users: List<User>
)
