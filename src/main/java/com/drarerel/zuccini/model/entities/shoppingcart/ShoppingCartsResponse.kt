/*
 * Pairs the reference of a cart item with the reference of its cart.
 */
package com.drarerel.zuccini.model.entities.shoppingcart

data class ShoppingCartsResponse (
    val shoppingcart_items_ref: Int,
    val shoppingcart_ref: Int
)
