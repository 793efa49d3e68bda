/*
 * Branches on the shoppingcart_ref of a successful cart reply for an ItemDescriptionActivity. A
 * ref of exactly 1 triggers a FIND_USER_SHOPPINGCART lookup for the activity's currentUserId. That
 * lookup stores the found ref in currentShoppingCartRef and then calls shoppingCartItemExist. Any
 * other ref calls handleShoppingCart with the user id instead.
 */
package com.drarerel.zuccini.activity.itemDescription

import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.model.entities.shoppingcart.ShoppingCartsPostInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserShoppingCartCallback(private val activity: ItemDescriptionActivity) : Callback<ShoppingCartsPostInfo> {
    override fun onResponse(call: Call<ShoppingCartsPostInfo>, response: Response<ShoppingCartsPostInfo>) {
        if (response.isSuccessful) {
            if (response.body()!!.shoppingcart_ref == 1) {
                WebServiceClient.getInstance()
                                  .FIND_USER_SHOPPINGCART(activity.currentUserId)
                                  .enqueue(object : Callback<ShoppingCartsPostInfo> {
                    override fun onResponse(call: Call<ShoppingCartsPostInfo>, response: Response<ShoppingCartsPostInfo>) {
                        // An unsuccessful lookup sets no cart ref.
                        if (response.isSuccessful) {
                            // The ref is stored before shoppingCartItemExist runs, so that call
                            // sees the fetched value; a null body throws on !!.
                            activity.currentShoppingCartRef = response.body()?.shoppingcart_ref!!
                            activity.shoppingCartItemExist()
                        }
                    }
                    override fun onFailure(call: Call<ShoppingCartsPostInfo>, t: Throwable) {
                        println("THIS FAILSAAAA")
                    }
                })
            }
            else {
                activity.handleShoppingCart(activity.currentUserId)
            }
        }
    }
    /**
     * A failed outer request takes neither branch, so neither the lookup nor handleShoppingCart
     * runs.
     */
    override fun onFailure(call: Call<ShoppingCartsPostInfo>, t: Throwable) {
    }





}
