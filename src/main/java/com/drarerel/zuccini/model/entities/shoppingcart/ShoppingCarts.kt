/*
 * Links one cart reference to a user id, one art post reference and a Timestamp, with each JSON
 * key equal to its property name.
 */
package com.drarerel.zuccini.model.entities.shoppingcart

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.sql.Timestamp

data class ShoppingCarts(
    @Expose @SerializedName("shoppingcart_ref") val shoppingcart_ref : Int,
    @Expose @SerializedName("shoppingcart_userid") val shoppingcart_userid : Int,
    @Expose @SerializedName("shoppingcart_artpostref") val shoppingcart_artpostref : Int,
    @Expose @SerializedName("shoppingcart_date") val shoppingcart_date : Timestamp
)
