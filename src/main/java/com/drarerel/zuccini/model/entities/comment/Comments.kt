/*
 * Holds one comment as Gson reads it from JSON: its ref, author id and username, owning art post
 * ref, parent, text and Timestamp date.
 */
package com.drarerel.zuccini.model.entities.comment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.sql.Timestamp

data class Comments(
    @SerializedName("commentRef")
    @Expose val commentRef: Int,
    @SerializedName("commentUserId")
    @Expose val commentUserId: Int,
    @SerializedName("user_username")
    @Expose val user_username: String,
    @SerializedName("commentArtpostRef")
    @Expose val commentArtpostRef: Int,
    @SerializedName("commentParent")
    @Expose val commentParent: Int,
    @SerializedName("commentText")
    @Expose val commentText: String,
    @SerializedName("commentDate")
    @Expose val commentDate: Timestamp
)
