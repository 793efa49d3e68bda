/*
 * Shows auctions fetched from the web service ten at a time, with left and right buttons to page
 * through them and a button that opens the won-auctions screen. onCreateView wires the buttons,
 * disables paging and starts the request. The response callback stores the list, fills the first
 * page and enables paging forward when more than ten exist. The click handlers move the shared
 * page index and rebuild the recycler view with a fresh adapter holding only that page's items.
 */
package com.drarerel.zuccini.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.activity.auction.WonAuctionActivity
import com.drarerel.zuccini.model.adapter.auctions.AuctionResultAdapter
import com.drarerel.zuccini.model.entities.auction.AuctionProjection
import com.drarerel.zuccini.model.entities.auction.AuctionResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AuctionFragment : Fragment() {


    /**
     * Set only by a successful, non-empty response. Both paging buttons stay disabled until then,
     * so the click handlers never read it before it is set.
     */
    private lateinit var auctionList : List<AuctionProjection>
    /**
     * Zero-based page number; page n shows items n*10 through n*10+9.
     */
    private var index: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Restarts at the first page each time the view is created, matching the page the response
        // callback displays.
        index = 0;
        val rootview = inflater.inflate(R.layout.fragment_auction, container, false)
        val leftAuction = rootview.findViewById<Button>(R.id.leftAuction)
        val rightAuction = rootview.findViewById<Button>(R.id.rightAuction)
        val wonAuction = rootview.findViewById<Button>(R.id.displayWonAuction)

        wonAuction.isEnabled = true
        wonAuction.isClickable = true
        wonAuction.setOnClickListener({
            val intent = Intent(activity, WonAuctionActivity::class.java)
            startActivity(intent)
        })

        // Paging stays off until data arrives; the callback enables only the right button, and
        // only when a second page exists.
        rightAuction.isEnabled = false
        rightAuction.isClickable = false
        leftAuction.isEnabled = false
        leftAuction.isClickable = false

        leftAuction.setOnClickListener({
            leftAuctionClick(rootview);
        })

        rightAuction.setOnClickListener({
            rightAuctionClick(rootview);
        })

        getAllAuctions(rootview)
        return rootview
    }

    private fun leftAuctionClick(rootview:View){
        val leftAuction = rootview.findViewById<Button>(R.id.leftAuction)
        val rightAuction = rootview.findViewById<Button>(R.id.rightAuction)
        index -= 1

        rightAuction.isEnabled = true
        rightAuction.isClickable = true

        if(!auctionList.isEmpty()){
            // Moving left only follows a right click, which needed page index+1 to hold an item,
            // so this earlier page is full and all ten indices exist; with 23 items, going back to
            // page 1 reads 10..19.
            if(index*10 < auctionList.size){
                var result : MutableList<AuctionProjection> = ArrayList<AuctionProjection>()
                for(i in index*10..index*10 + 9){
                    result.add(auctionList[i])
                }
                //display items
                val rv = view!!.findViewById<RecyclerView>(R.id.recyclerViewAuctions)
                rv.layoutManager = LinearLayoutManager(rv.getContext())
                rv.adapter = AuctionResultAdapter(result)
            }
        }

        // The first page has nothing before it.
        if(index == 0){
            leftAuction.isEnabled = false
            leftAuction.isClickable = false
        }

    }

    private fun rightAuctionClick(rootview:View){
        val leftAuction = rootview.findViewById<Button>(R.id.leftAuction)
        val rightAuction = rootview.findViewById<Button>(R.id.rightAuction)
        index += 1

        leftAuction.isClickable = true
        leftAuction.isEnabled = true

        if(!auctionList.isEmpty()) {
            // Disables right on the last page: with 23 items, page 1 gives 20 < 23 and stays
            // enabled, while page 2 gives 30 >= 23 and turns it off.
            if(index*10 + 10 >= auctionList.size){
                rightAuction.isEnabled = false
                rightAuction.isClickable = false
            }

            leftAuction.isEnabled = true
            var result : MutableList<AuctionProjection> = ArrayList<AuctionProjection>()
            // The last page may be short, so the range stops at the final item: page 2 of 23 items
            // reads 20..22.
            if(auctionList.size <= index*10 + 9){
                for(i in index*10..(auctionList.size-1)){
                    result.add(auctionList[i])
                }
            }else{
                for(i in index*10..index*10 + 9 ){
                    result.add(auctionList[i])
                }
            }

            //display items
            val rv = view!!.findViewById<RecyclerView>(R.id.recyclerViewAuctions)
            rv.layoutManager = LinearLayoutManager(rv.getContext())
            rv.adapter = AuctionResultAdapter(result)
        }
    }


    private fun getAllAuctions(rootview:View){
        val rightAuction = rootview.findViewById<Button>(R.id.rightAuction)
        // The request runs asynchronously; the list and the first page are set up later in
        // onResponse, not before onCreateView returns.
        val call: Call<AuctionResponse> = WebServiceClient.getInstance().GET_ALL_AUCTIONS()
        call.enqueue(object : Callback<AuctionResponse> {

            override fun onResponse(
                call: Call<AuctionResponse>,
                response: Response<AuctionResponse>
            ) {

                if (response.isSuccessful) {

                    // An empty list leaves auctionList unset and both paging buttons disabled, so
                    // no click can page an empty list.
                    if(response.body()!!.auctions.size != 0){
                        auctionList = response.body()!!.auctions
                        var result : MutableList<AuctionProjection> = ArrayList<AuctionProjection>()
                        // Exactly ten items fit one page, so right stays disabled at size 10.
                        if(auctionList.size > 10){
                            rightAuction.isEnabled = true
                            rightAuction.isClickable = true
                            for(i in 0..9){
                                result.add(auctionList[i])
                            }
                        }else{
                            var size = auctionList.size-1
                            if(size >= 0){
                               for(i in 0..size){
                                   result.add(auctionList[i])
                               }
                            }
                        }
                        //display items
                        val rv = rootview.findViewById<RecyclerView>(R.id.recyclerViewAuctions)
                        rv.layoutManager = LinearLayoutManager(rv.getContext())
                        rv.adapter = AuctionResultAdapter(result)
                    }
                }
            }

            // A failure leaves the list empty and the paging buttons disabled, and says so.
            override fun onFailure(call: Call<AuctionResponse>, t: Throwable) {
                activity?.let { Toast.makeText(it,"Error, something weird happened try again",Toast.LENGTH_SHORT).show() }
            }
        })
    }
}
