/*
 * Holds a single response string and no other fields.
 */
package com.drarerel.zuccini.model.entities.auction

data class DeleteAuctionResponse(
    val response : String
)
