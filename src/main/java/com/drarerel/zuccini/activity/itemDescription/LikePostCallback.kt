/*
 * Retrofit callback for a like request; its response and failure handlers are empty, so the result
 * is dropped.
 */
package com.drarerel.zuccini.activity.itemDescription

import com.drarerel.zuccini.model.entities.like.LikePostInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LikePostCallback : Callback<LikePostInfo> {
    override fun onResponse(call: Call<LikePostInfo>, response: Response<LikePostInfo>) {
    }

    override fun onFailure(call: Call<LikePostInfo>, t: Throwable) {
    }
}
