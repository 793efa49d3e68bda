/*
 * Retrofit callback for an unlike request; its two handlers have empty bodies, so the reply and
 * any failure are ignored.
 */
package com.drarerel.zuccini.activity.itemDescription

import com.drarerel.zuccini.model.entities.like.LikePostInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UnlikePostCallback : Callback<LikePostInfo> {
    override fun onResponse(call: Call<LikePostInfo>, response: Response<LikePostInfo>) {
    }

    override fun onFailure(call: Call<LikePostInfo>, t: Throwable) {
    }
}
