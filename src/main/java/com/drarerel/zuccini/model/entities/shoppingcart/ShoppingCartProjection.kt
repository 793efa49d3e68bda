/*
 * Combines one cart item with its cart, the user and the dates of both, plus the art post's title,
 * price, artist and photo.
 */
package com.drarerel.zuccini.model.entities.shoppingcart

import java.sql.Timestamp

data class ShoppingCartProjection(
    val shoppingcart_ref: Int,
    val shoppingcart_userid: Int,
    val shoppingcart_date: Timestamp,
    val shoppingcart_items_ref: Int,
    val shoppingcart_artitem_ref: Int,
    val shoppingcart_item_date: Timestamp,
    val artpost_title: String,
    val artpost_price: Double,
    val artpost_artist: String,
    val photo : String
)
