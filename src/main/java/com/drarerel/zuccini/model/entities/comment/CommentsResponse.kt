/*
 * Wraps the comment list that arrives under the JSON key "list".
 */
package com.drarerel.zuccini.model.entities.comment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CommentsResponse (
    @SerializedName("list")
    @Expose val comments: List<Comments>
)
