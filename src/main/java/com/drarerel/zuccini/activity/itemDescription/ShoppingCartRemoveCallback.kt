/*
 * Retrofit callback for a shopping cart remove request that takes ShoppingCartsPostInfo; both
 * handlers are empty, so the result is never read.
 */
package com.drarerel.zuccini.activity.itemDescription

import com.drarerel.zuccini.model.entities.shoppingcart.ShoppingCartsPostInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShoppingCartRemoveCallback : Callback<ShoppingCartsPostInfo> {
    override fun onResponse(call: Call<ShoppingCartsPostInfo>, response: Response<ShoppingCartsPostInfo>) {
    }

    override fun onFailure(call: Call<ShoppingCartsPostInfo>, t: Throwable) {
    }
}
