/*
 * Holds the reference of one art item in a shopping cart.
 */
package com.drarerel.zuccini.model.entities.shoppingcart

data class ShoppingCartItem (val shoppingcart_artitem_ref : Int)
