/*
 * Has the same fields as BidResponse: error flag, message and a list of bid rows.
 */
package com.drarerel.zuccini.model.entities.auction

data class FullAuctionBidResponse(
    val error : Boolean,
    val message : String,
    val auctions : List<BidProjection>
)
