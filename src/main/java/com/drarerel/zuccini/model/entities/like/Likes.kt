/*
 * Carries one stored like record: its own reference, the liking user's id, the art post reference
 * and the like's timestamp.
 */
package com.drarerel.zuccini.model.entities.like

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.sql.Timestamp

data class Likes(
    @Expose @SerializedName("like_ref")
    val like_ref : Int,
    @Expose @SerializedName("like_userid")
    val like_userid : Int,
    @Expose @SerializedName("like_artpostref")
    val like_artpostref : Int,
    @Expose @SerializedName("like_date")
    val like_date : Timestamp
)
