/*
 * Retrofit callback for a shopping cart post request; its onResponse and onFailure do nothing, so
 * the reply is discarded.
 */
package com.drarerel.zuccini.activity.itemDescription

import com.drarerel.zuccini.model.entities.shoppingcart.ShoppingCartsPostInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShoppingCartPostCallback : Callback<ShoppingCartsPostInfo> {
    override fun onResponse(call: Call<ShoppingCartsPostInfo>, response: Response<ShoppingCartsPostInfo>) {
    }

    override fun onFailure(call: Call<ShoppingCartsPostInfo>, t: Throwable) {
    }
}
