/*
 * Immutable holder pairing a Boolean auction flag with a String.
 */
package com.drarerel.zuccini.model.entities.auction

data class AuctionExistsResponse (
        val isAuctioned: Boolean,
        val auctioned: String
)
