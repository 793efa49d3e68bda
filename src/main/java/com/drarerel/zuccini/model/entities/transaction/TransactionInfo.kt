/*
 * Holds one purchased item's title, price, buyer username and transaction references.
 */
package com.drarerel.zuccini.model.entities.transaction

data class TransactionInfo(
    val artpost_title: String,
    val artpost_price: Double,
    val user_username: String,
    val transaction_ref: Int,
    val transaction_item_ref: Int,
)
