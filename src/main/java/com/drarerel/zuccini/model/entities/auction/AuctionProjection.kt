/*
 * Flat immutable row joining art post fields, like and comment counts, and auction fields, with
 * expiration as a java.sql.Timestamp.
 */
package com.drarerel.zuccini.model.entities.auction

import java.sql.Timestamp

/**
 * highest_bid is a String, unlike the Double starting bid and price, so comparing them numerically
 * needs a conversion.
 */
data class AuctionProjection (
        val auction_artpost_id: Int,
        val number_of_likes: Int,
        val artpost_title: String,
        val artpost_artist: String,
        val auction_ref : Int,
        val highest_bid: String,
        val auction_expiration_time : Timestamp,
        val auction_starting_bid: Double,
        val artpost_price: Double,
        val photo : String,
        val number_of_comments: Int
)
