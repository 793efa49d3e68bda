/*
 * Retrofit callback for a comment post request; both handlers have empty bodies, so neither a
 * reply nor a failure changes any state.
 */
package com.drarerel.zuccini.activity.itemDescription

import com.drarerel.zuccini.model.entities.comment.CommentPostInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommentPostCallback : Callback<CommentPostInfo> {
    override fun onResponse(call: Call<CommentPostInfo>, response: Response<CommentPostInfo>) {
    }
    override fun onFailure(call: Call<CommentPostInfo>, t: Throwable) {
    }
}
