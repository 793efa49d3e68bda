/*
 * Describes one artist in search results: id, display name, username and photo string.
 */
package com.drarerel.zuccini.model.entities.search

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * SerializedName fixes each JSON key, so renaming a property keeps the wire format.
 */
data class SearchArtistsProjection(
    @Expose
    @SerializedName("user_ref")
    val user_ref: Int,
    @Expose
    @SerializedName("user_displayname")
    val user_displayname: String,
    @Expose
    @SerializedName("user_username")
    val user_username: String,
    @Expose
    @SerializedName("photo")
    val photo: String
)
