/*
 * Lets the user start an auction for one artpost. onCreate reads the artpost id and its price from
 * the launching intent, and the submit button calls createAuction. createAuction checks the typed
 * starting bid against that price, turns the chosen duration into a UTC end time and sends both to
 * the web service. The activity closes only when the server answers with a success code; any other
 * outcome shows a toast and leaves the form open for another try.
 */
package com.drarerel.zuccini.activity.auction

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.model.entities.auction.AuctionResponse
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewAuctionActivity : AppCompatActivity() {
    private lateinit var artpostId: String
    private lateinit var priceArt: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_auction)
        artpostId = intent.getSerializableExtra("artpostId").toString()
        priceArt = intent.getSerializableExtra("price").toString()

        val buttonOk = findViewById<Button>(R.id.buttonSubmitAuction)
        buttonOk.setOnClickListener {
            createAuction()
        }

    }

    private fun createAuction() {
        val givenPriceTextView: EditText = findViewById(R.id.startingBidPrice)
        val spinner: Spinner = findViewById(R.id.spinnerTime)
        val timePeriod = spinner.selectedItem.toString()
        // An empty field does nothing and shows no message; text that is not a whole number passes
        // this check and reaches the null check below.
        if (givenPriceTextView.text!!.isNotEmpty()){
            val givenPrice = givenPriceTextView.text.toString().toIntOrNull()
            // A bid equal to the artpost price is accepted; only a strictly higher one is refused,
            // as is a number too large to send.
            if (givenPrice == null || givenPrice.toDouble() > priceArt.toDouble()) Toast.makeText(this,"The minimal bidding price must be less then the artpost price",Toast.LENGTH_SHORT).show()
            else{
                var timeToAdd: Long
                // Any spinner label not matched here falls back to 30 days, the same as the
                // one-month choice.
                when{
                    timePeriod == "24 hours" -> timeToAdd = 1
                    timePeriod == "1 week" -> timeToAdd = 7
                    timePeriod == "1 month" -> timeToAdd = 30
                    else -> timeToAdd = 30
                }
                // Example: choosing "1 week" adds 7 days of 24 hours to the current instant, and
                // the formatter prints the result in UTC as year-month-day hour:minute:second.
                val dateTime = Instant.now().plus(timeToAdd, ChronoUnit.DAYS)
                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)
                val formattedDateTime = formatter.format(dateTime)
                val call = WebServiceClient.getInstance().CREATE_AUCTION(artpostId.toInt(),formattedDateTime,givenPrice)
                // The request runs asynchronously, so the button handler returns at once and the
                // outcome arrives later in one of these callbacks.
                call.enqueue(object : Callback<AuctionResponse> {
                    override fun onResponse(call: Call<AuctionResponse>, response: Response<AuctionResponse>) {
                        if (response.isSuccessful){
                            Toast.makeText(this@NewAuctionActivity,"Auction successfully created",Toast.LENGTH_SHORT).show()
                            finish()
                        }
                        else{
                            Toast.makeText(this@NewAuctionActivity,"Error, something weird happened try again",Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFailure(call: Call<AuctionResponse>, t: Throwable) {
                        Toast.makeText(this@NewAuctionActivity,"Error, something weird happened try again",Toast.LENGTH_SHORT).show()
                    }

                })

            }
        }


    }
}
