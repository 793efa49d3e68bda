/*
 * Wraps a list of comment rows for Gson.
 */
package com.drarerel.zuccini.model.entities.comment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson reads this list from the JSON key "list", not "comments".
 */
data class CommentProjectionResponse(
    @Expose
    @SerializedName("list")
    val comments : List<CommentProjection>
)
