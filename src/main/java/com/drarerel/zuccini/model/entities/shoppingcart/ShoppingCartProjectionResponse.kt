/*
 * Reads a JSON object whose "list" key holds the cart projection rows into a Kotlin list.
 */
package com.drarerel.zuccini.model.entities.shoppingcart

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ShoppingCartProjectionResponse (
    @Expose @SerializedName("list") val shoppingcarts : List<ShoppingCartProjection>
)
