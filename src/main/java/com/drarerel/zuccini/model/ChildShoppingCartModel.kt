/*
 * Immutable cart item record whose fields all default: references and price to -1, text to empty.
 */
package com.drarerel.zuccini.model

data class ChildShoppingCartModel(
    val shoppingCartItemImage: String = "",
    val shoppingCartArtPostRef: Int = -1,
    val shoppingCartItemTitle: String = "",
    val shoppingCartItemArtist: String = "",
    val shoppingcartItemRef: Int = -1,
    val shoppingcartItemPrice: Double = -1.0,
)
