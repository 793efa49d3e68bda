/*
 * Retrofit callback for an art post delete request; neither the response nor a failure is acted
 * on, so nothing on screen changes.
 */
package com.drarerel.zuccini.activity.itemDescription

import com.drarerel.zuccini.model.entities.artpost.DeleteArtPostInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeleteArtPostCallback : Callback<DeleteArtPostInfo> {
    override fun onResponse(call: Call<DeleteArtPostInfo>, response: Response<DeleteArtPostInfo>) {
    }

    override fun onFailure(call: Call<DeleteArtPostInfo>, t: Throwable) {
    }
}
