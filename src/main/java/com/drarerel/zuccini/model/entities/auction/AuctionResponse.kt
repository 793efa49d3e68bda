/*
 * Wraps a list of AuctionProjection rows with an error flag and message.
 */
package com.drarerel.zuccini.model.entities.auction

data class AuctionResponse(
        val error: Boolean,
        val message: String,
        val auctions: List<AuctionProjection>
)
