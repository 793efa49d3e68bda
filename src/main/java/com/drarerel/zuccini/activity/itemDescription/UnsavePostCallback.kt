/*
 * Retrofit callback for an unsave request; the response and failure handlers both do nothing, so
 * the result goes unused.
 */
package com.drarerel.zuccini.activity.itemDescription

import com.drarerel.zuccini.model.entities.save.SaveCreationInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UnsavePostCallback : Callback<SaveCreationInfo> {
    override fun onResponse(call: Call<SaveCreationInfo>, response: Response<SaveCreationInfo>) {
    }

    override fun onFailure(call: Call<SaveCreationInfo>, t: Throwable) {
    }
}
