/*
 * Carries one shopping cart reference as an Int, compared by value.
 */
package com.drarerel.zuccini.model.entities.shoppingcart

data class ShoppingCartsPostInfo (
    val shoppingcart_ref : Int
)
