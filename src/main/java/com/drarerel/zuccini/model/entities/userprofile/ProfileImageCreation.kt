/*
 * Holds a profile image for Gson; property artpost_userid maps to JSON key "userId", photo to
 * "photo".
 */
package com.drarerel.zuccini.model.entities.userprofile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProfileImageCreation(
    @Expose
    @SerializedName("userId")
    val artpost_userid: Int,
    @Expose
    @SerializedName("photo")
    val photo: String,
)
