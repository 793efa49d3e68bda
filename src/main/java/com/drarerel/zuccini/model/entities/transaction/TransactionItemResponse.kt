/*
 * Groups TransactionInfo entries in one mutable list that holders may change in place.
 */
package com.drarerel.zuccini.model.entities.transaction

data class TransactionItemResponse(
    val transactionArtPostList: MutableList<TransactionInfo>,
)
