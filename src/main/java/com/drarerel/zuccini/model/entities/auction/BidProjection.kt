/*
 * Holds one bid row: auction and user refs, username, a photo string and the bid amount.
 */
package com.drarerel.zuccini.model.entities.auction

data class BidProjection(
    val bid_auction_ref : Int,
    val bid_user_ref : Int,
    val user_username : String,
    val photo : String,
    val bid_value : Double
)
