/*
 * Fetches the auctions won by the user whose id is kept in shared preferences and shows them ten
 * at a time in a two-column grid. auctionList and index are the state shared by the fetch and the
 * two button handlers. index is the zero-based page number, and page n covers list positions n*10
 * to n*10+9. Both buttons start disabled, so paging becomes possible only after getWonAuctions has
 * filled auctionList and, when there are more than ten results, enabled the right button. Each
 * page change builds a fresh adapter and layout manager for the grid.
 */
package com.drarerel.zuccini.activity.auction

import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.model.adapter.auctions.AuctionWonAdapter
import com.drarerel.zuccini.model.entities.auction.AuctionProjection
import com.drarerel.zuccini.model.entities.auction.AuctionResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Shows the won auctions in pages of ten, navigated with the left and right buttons.
class WonAuctionActivity : AppCompatActivity() {
    /**
     * Assigned only from a successful, non-empty response; the buttons stay disabled until then,
     * which keeps the handlers from reading it before it is set.
     */
    private lateinit var auctionList : List<AuctionProjection>
    private var index = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_won_auction)

        val buttonLeft = findViewById<Button>(R.id.leftWon)
        val buttonRight = findViewById<Button>(R.id.rightWon)

        buttonRight.isEnabled = false
        buttonRight.isClickable = false
        buttonLeft.isEnabled = false
        buttonLeft.isClickable = false
        getWonAuctions()
        buttonLeft.setOnClickListener {
            leftButtonAction()
        }

        buttonRight.setOnClickListener {
            rightButtonAction()
        }
    }

    private fun getWonAuctions(){
        val buttonRight = findViewById<Button>(R.id.rightWon)
        val call = WebServiceClient.getInstance().GET_WON_AUCTIONS(SharedPrefManager.getInstance(applicationContext).sharedPreferencesId)
        call.enqueue(object : Callback<AuctionResponse> {
            override fun onResponse(
                call: Call<AuctionResponse>,
                response: Response<AuctionResponse>
            ) {
                if (response.isSuccessful){
                    // A successful response with no auctions leaves the grid empty and both
                    // buttons disabled, and shows no message.
                    if(response.body()!!.auctions.isNotEmpty()){
                        auctionList = response.body()!!.auctions
                        val auctionRefactored = ArrayList<AuctionProjection>()
                        // Example: 23 auctions show positions 0 to 9 and enable the right button,
                        // while exactly 10 show all of them and keep it disabled.
                        if(auctionList.size > 10){
                            buttonRight.isEnabled = true
                            buttonRight.isClickable = true
                            for(i in 0..9){
                                auctionRefactored.add(auctionList[i])
                            }
                        }else {
                            for (i in 0..auctionList.size - 1) {
                                auctionRefactored.add(auctionList[i])
                            }
                        }
                        val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewWon)
                        val gridLayoutManager = GridLayoutManager(recyclerView.context, 2)
                        recyclerView.layoutManager = gridLayoutManager
                        val auctionAdapter = AuctionWonAdapter(auctionRefactored)
                        recyclerView.adapter = auctionAdapter
                    }
                }

            }

            // A network failure leaves an empty grid with both buttons disabled, and says so.
            override fun onFailure(call: Call<AuctionResponse>, t: Throwable) {
                Toast.makeText(this@WonAuctionActivity,"Error, something weird happened try again",Toast.LENGTH_SHORT).show()
            }

        })

    }

    private fun leftButtonAction(){
        val buttonLeft = findViewById<Button>(R.id.leftWon)
        val buttonRight = findViewById<Button>(R.id.rightWon)
        // The left button is enabled only when index is at least 1, so index stays zero or above.
        // Going back always redraws a full page of ten, because every page before the last one is
        // full.
        index--
        buttonRight.isEnabled = true
        buttonRight.isClickable = true
        if(auctionList.isNotEmpty()){
            if (index*10 < auctionList.size){
                val auctionRefactored = ArrayList<AuctionProjection>()
                for(i in index*10..(index*10 + 9)){
                    auctionRefactored.add(auctionList[i])
                }
                val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewWon)
                val gridLayoutManager = GridLayoutManager(recyclerView.context, 2)
                recyclerView.layoutManager = gridLayoutManager
                val auctionAdapter = AuctionWonAdapter(auctionRefactored)
                recyclerView.adapter = auctionAdapter
            }
        }
        // On the first page there is no earlier page to go to, so the left button is turned off
        // again.
        if (index == 0){
            buttonLeft.isEnabled = false
            buttonLeft.isClickable = false
        }
    }

    private fun rightButtonAction(){
        val buttonLeft = findViewById<Button>(R.id.leftWon)
        val buttonRight = findViewById<Button>(R.id.rightWon)
        index++
        buttonLeft.isClickable = true
        buttonLeft.isEnabled = true
        if(auctionList.isNotEmpty()){
            // The right button turns off once the shown page reaches the end of the list. Example:
            // with 23 auctions, moving to index 2 gives 2*10+10 = 30, which is at least 23, so it
            // is disabled.
            if (index * 10 + 10 >= auctionList.size){
                buttonRight.isEnabled = false
                buttonRight.isClickable = false
            }
            buttonLeft.isEnabled = true
            val auctionRefactored = ArrayList<AuctionProjection>()
            // The last page may be short. With 23 auctions, index 2 shows only positions 20 to 22,
            // because 23 <= 29.
            if (auctionList.size <= index * 10 + 9 ) {
                for(i in index*10..(auctionList.size - 1)){
                    auctionRefactored.add(auctionList[i])
                }
            }else{
                for(i in index*10..(index*10 + 9)){
                    auctionRefactored.add(auctionList[i])
                }
            }
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewWon)
            val gridLayoutManager = GridLayoutManager(recyclerView.context, 2)
            recyclerView.layoutManager = gridLayoutManager
            val auctionAdapter = AuctionWonAdapter(auctionRefactored)
            recyclerView.adapter = auctionAdapter
        }
    }

}
