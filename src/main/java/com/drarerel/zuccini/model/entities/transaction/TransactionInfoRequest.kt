/*
 * Carries the user id sent when requesting that user's transaction items.
 */
package com.drarerel.zuccini.model.entities.transaction

data class TransactionInfoRequest(
    val id_user: String,
)
