/*
 * Reacts to a payment reply for one art post by clearing that post's auction. If the payment call
 * succeeds and its body says valid, it asks WebServiceClient whether an auction exists for the id.
 * Only when that reply succeeds with auctioned equal to "auc" does it send DELETE_AUCTION for the
 * same id. Each call is started from the previous one's onResponse, and no step handles a failure
 * or the delete's reply.
 */
package com.drarerel.zuccini.activity.itemDescription

import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.model.entities.auction.AuctionExistsResponse
import com.drarerel.zuccini.model.entities.auction.DeleteAuctionResponse
import com.drarerel.zuccini.model.entities.payment.PaymentResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * artpost_id_int is the single id used for both the auction check and the delete.
 */
class PaymentSuccessCallback(private val artpost_id_int: Int) : Callback<PaymentResponse> {
    override fun onResponse(call: Call<PaymentResponse>, response: Response<PaymentResponse>) {

        // An unsuccessful status stops the chain here; on success the body is unwrapped with !!,
        // so a missing body throws.
        if (response.isSuccessful && response.body()!!.valid) {
            WebServiceClient.getInstance()
                .AUCTION_EXISTS(artpost_id_int)
                .enqueue(object : Callback<AuctionExistsResponse> {
                    override fun onResponse(
                        call: Call<AuctionExistsResponse>,
                        response: Response<AuctionExistsResponse>
                    ) {
                        if (response.isSuccessful && response.body()!!.auctioned == "auc") {
                            WebServiceClient.getInstance()
                                .DELETE_AUCTION(artpost_id_int)
                                .enqueue(object : Callback<DeleteAuctionResponse> {
                                    override fun onResponse(
                                        call: Call<DeleteAuctionResponse>,
                                        response: Response<DeleteAuctionResponse>
                                    ) {
                                    }
                                    override fun onFailure(
                                        call: Call<DeleteAuctionResponse>,
                                        t: Throwable
                                    ) {
                                    }
                                })
                        }
                    }
                    override fun onFailure(call: Call<AuctionExistsResponse>, t: Throwable) {
                    }
                })
        }
    }
    override fun onFailure(call: Call<PaymentResponse>, t: Throwable) {
    }
}
