/*
 * Retrofit callback for a save request on a post; both handlers are empty, so neither a reply nor
 * a failure has any effect.
 */
package com.drarerel.zuccini.activity.itemDescription

import com.drarerel.zuccini.model.entities.save.SaveCreationInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SavePostCallback : Callback<SaveCreationInfo> {
    override fun onResponse(call: Call<SaveCreationInfo>, response: Response<SaveCreationInfo>) {
    }

    override fun onFailure(call: Call<SaveCreationInfo>, t: Throwable) {
    }
}
