/*
 * Wraps a list of bid rows with an error flag and a message.
 */
package com.drarerel.zuccini.model.entities.auction

data class BidResponse(
    val error : Boolean,
    val message : String,
    val auctions : List<BidProjection>
)
