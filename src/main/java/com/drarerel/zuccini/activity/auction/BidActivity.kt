/*
 * Shows the bids on one auction and lets the user either buy the item outright or place a bid, and
 * both paths go through a Google Pay payment sheet before the server is told. onCreate reads the
 * auction and art post ids from the launching intent, checks whether Google Pay is ready, asks the
 * server whether the item is sold and loads the bid list, all in parallel. A bid tap checks the
 * amount, stores it in bidValue, sets the bid flag and calls requestPayment, while a buyout tap
 * clears the flag first. The payment result comes back through onActivityResult to
 * handlePaymentSuccess, and processPayment then reads the flag to call either bid or buyout on the
 * web service.
 */
package com.drarerel.zuccini.activity.auction

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.model.adapter.auctions.BidResultAdapter
import com.drarerel.zuccini.model.entities.auction.BidProjection
import com.drarerel.zuccini.model.entities.auction.BidResponse
import com.drarerel.zuccini.model.entities.auction.DeleteAuctionResponse
import com.drarerel.zuccini.model.entities.auction.FullAuctionBidResponse
import com.drarerel.zuccini.model.entities.payment.PaymentResponse
import com.drarerel.zuccini.model.entities.payment.SoldResponse
import com.drarerel.zuccini.util.PaymentsUtil

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class   BidActivity: AppCompatActivity() {


    /**
     * Assigned in onCreate before possiblyShowGooglePayButton runs, because both that method and
     * requestPayment call into it.
     */
    private lateinit var paymentsClient: PaymentsClient
    /**
     * True when the pending payment is for a bid and false for a buyout; it is set before
     * requestPayment and read in processPayment only after the payment sheet returns, and bid()
     * resets it to false.
     */
    private var bid = false
    private lateinit var bidValue: String
    /**
     * Filled by getAllBids and replaced after a successful bid; when it is empty, the next bid is
     * compared against minBidPrice instead of the server's highest bid.
     */
    lateinit var listBids:  List<BidProjection>

    /**
     * Passed to AutoResolveHelper and matched in onActivityResult; results with any other request
     * code are ignored there.
     */
    private val LOAD_PAYMENT_DATA_REQUEST_CODE = 991

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bid)





        // The extra goes through toString and then toInt, so any serializable whose string form is
        // an integer works; a missing extra becomes "null" and toInt throws.
        var auction_id = intent.getSerializableExtra("auctionRef").toString().toInt()
        val buttonBuyout = findViewById<Button>(R.id.buttonBuyout)
        val buttonBid = findViewById<Button>(R.id.buttonBid)
        paymentsClient = PaymentsUtil.createPaymentsClient(this)

        // The buttons become visible only if Google Pay reports ready, but their click listeners
        // are attached either way.
        possiblyShowGooglePayButton()


        // A buyout is never the bid of an earlier, unpaid bid tap.
        buttonBuyout.setOnClickListener { bid = false; requestPayment() }

        checkIfSold()

        getAllBids(auction_id)

        buttonBid.setOnClickListener {
            bidButtonAction(auction_id)
        }
    }

    /**
     * Turns both buttons into disabled "Sold" buttons when the server reports the art post as
     * sold; a failure or an unsuccessful response leaves them unchanged. Here artpostRef is cast
     * straight to Int, so the extra must be an Integer, while the other reads go through toString.
     */
    private fun checkIfSold(){
        val buttonBid = findViewById<Button>(R.id.buttonBid)
        val buttonBuyout = findViewById<Button>(R.id.buttonBuyout)
        WebServiceClient.getInstance().ISSOLD( this.intent.getSerializableExtra("artpostRef") as Int).enqueue(object :
            Callback<SoldResponse> {
            override fun onFailure(call: Call<SoldResponse>, t: Throwable) {
            }

            override fun onResponse(call: Call<SoldResponse>, response: Response<SoldResponse>) {
                if(response.isSuccessful){
                    if(response.body()!!.sold){
                        buttonBuyout.text = "Sold"
                        buttonBuyout.isEnabled = false
                        buttonBid.text = "Sold"
                        buttonBid.isEnabled = false
                    }
                }
            }
        })
    }

    /**
     * listBids is assigned before the message check, so even an auction with no bids initialises
     * it and unlocks bidButtonAction. The recycler is only set up when the message differs from
     * the exact "no bids" text; in that case the noBids view is hidden instead.
     */
    private fun getAllBids(auction_id: Int){
        val textBid = findViewById<TextView>(R.id.noBids)


        val call: Call<FullAuctionBidResponse> = WebServiceClient.getInstance().GET_ALL_BIDS(auction_id)
        call.enqueue(object : Callback<FullAuctionBidResponse> {
            override fun onResponse(call: Call<FullAuctionBidResponse>, response: Response<FullAuctionBidResponse>) {
                if (response.isSuccessful) {
                    listBids = response.body()!!.auctions
                    if(response.body()!!.message != "no bids exist for particular auction"){
                        val recyclerView:RecyclerView = findViewById(R.id.recyclerViewBids)

                        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                        recyclerView.adapter =  BidResultAdapter(listBids)
                    }else{
                        textBid.visibility = View.INVISIBLE
                    }
                }
            }

            override fun onFailure(call: Call<FullAuctionBidResponse>, t: Throwable) {

            }

        })
    }

    /**
     * An empty field does nothing. With no bids and minBidPrice 50, an entry of 40 shows the
     * minimum warning and 60 starts payment. With existing bids the server's highest value
     * decides, and since the comparison uses >=, an entry of 75 against a highest bid of 75 is
     * refused while 80 proceeds.
     */
    private fun bidButtonAction(auction_id: Int){
        val valueBid = findViewById<EditText>(R.id.bidPrice)
        val minBidPrice = this.intent.getSerializableExtra("minBidPrice").toString().toDouble()
        // Until the bids have loaded it is not known which check applies, so a tap does nothing.
        if (!::listBids.isInitialized) return
        if (listBids.size == 0 ){
            if(valueBid.text.isNotEmpty()) {
                if(valueBid.text.toString().toDouble() < minBidPrice){
                    Toast.makeText(this,"The bid price is below the minimum bid value",Toast.LENGTH_LONG).show()
                }else{
                    bid = true
                    bidValue = valueBid.text.toString()
                    requestPayment()
                }
            }

        }else if(valueBid.text.isNotEmpty()){
            // Asks the server for the highest bid instead of using listBids, so a bid placed since
            // the list loaded is still counted.
            WebServiceClient.getInstance().GET_HIGHEST_BID(auction_id).enqueue(object : Callback<BidResponse> {
                override fun onFailure(call: Call<BidResponse>, t: Throwable) {

                }

                override fun onResponse(
                    call: Call<BidResponse>,
                    response: Response<BidResponse>
                ) {
                    if(response.isSuccessful) {
                        // The first element of auctions is treated as the highest bid; valueBid is
                        // read again when the response arrives, not when the button was tapped.
                        var highest_bid = response.body()!!.auctions[0].bid_value
                        if(highest_bid >= valueBid.text.toString().toDouble()){
                            Toast.makeText(this@BidActivity,"A bid with a higher value exists. You might need to refresh the page",Toast.LENGTH_LONG).show()
                        }else{
                            bid = true
                            bidValue = valueBid.text.toString()
                            requestPayment()

                        }
                    }
                }
            })
        }
    }


                /**
                 * If either the readiness JSON or the parsed request is null, it returns quietly
                 * and the buttons keep their layout visibility. A true result makes
                 * setGooglePayAvailable show them, and an ApiException is only logged.
                 */
                private fun possiblyShowGooglePayButton() {
        val isReadyToPayJson = PaymentsUtil.isReadyToPayRequest() ?: return
        val request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString()) ?: return

        // The call to isReadyToPay is asynchronous and returns a Task. We need to provide an
        // OnCompleteListener to be triggered when the result of the call is known.
        val task = paymentsClient.isReadyToPay(request)
        task.addOnCompleteListener { completedTask ->
            try {
                completedTask.getResult(ApiException::class.java)?.let(::setGooglePayAvailable)
            } catch (exception: ApiException) {
                // Process error
                Log.w("isReadyToPay failed", exception)
            }
        }
    }

    /**
     * If isReadyToPay returned `true`, show the buyout and bid buttons. Otherwise,
     * notify the user that Google Pay is not available.
     *
     * @param available isReadyToPay API response.
     */
    private fun setGooglePayAvailable(available: Boolean) {
        if (available) {

            val buttonBuyout = findViewById<Button>(R.id.buttonBuyout)
            buttonBuyout.visibility = View.VISIBLE
            val buttonBid = findViewById<Button>(R.id.buttonBid)
            buttonBid.visibility = View.VISIBLE
        } else {
            Toast.makeText(
                this,
                "Unfortunately, Google Pay is not available on this device",
                Toast.LENGTH_LONG).show()
        }
    }


    /**
     * Only the buyout button is made unclickable here, and onActivityResult makes both clickable
     * again.
     */
    private fun requestPayment() {
        // Disables the button to prevent multiple clicks.
        val buttonBuyout = findViewById<Button>(R.id.buttonBuyout)
        buttonBuyout.isClickable = false

        // The same amount string is sent for buyouts and bids; bidValue never reaches the payment
        // request.
        val price = "1000"

        val paymentDataRequestJson = PaymentsUtil.getPaymentDataRequest(price)
        // Logs and returns without opening the payment sheet.
        if (paymentDataRequestJson == null) {
            Log.e("RequestPayment", "Can't fetch payment data request")
            return
        }
        val request = PaymentDataRequest.fromJson(paymentDataRequestJson.toString())

        // Since loadPaymentData may show the UI asking the user to select a payment method, we use
        // AutoResolveHelper to wait for the user interacting with it. Once completed,
        // onActivityResult will be called with the result.
        if (request != null) {
            // The outcome is delivered to onActivityResult under LOAD_PAYMENT_DATA_REQUEST_CODE.
            AutoResolveHelper.resolveTask(paymentsClient.loadPaymentData(request), this, LOAD_PAYMENT_DATA_REQUEST_CODE)
        }
    }

    // Handle potential results of `onActivityResult`.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {

            // Value passed in AutoResolveHelper
            LOAD_PAYMENT_DATA_REQUEST_CODE -> {
                when (resultCode) {

                    // If data or the PaymentData read from it is null, nothing further happens and
                    // the server is never called.
                    Activity.RESULT_OK ->
                        data?.let { intent ->
                            PaymentData.getFromIntent(intent)?.let(::handlePaymentSuccess)
                        }

                    Activity.RESULT_CANCELED -> {
                        // The user cancelled the payment attempt
                    }

                    // The status code is only logged through handleError; no message is shown to
                    // the user.
                    AutoResolveHelper.RESULT_ERROR -> {
                        AutoResolveHelper.getStatusFromIntent(data)?.let {
                            handleError(it.statusCode)
                        }
                    }
                }

                // Re-enables the Pay with Google button.
                val buttonBuyout = findViewById<Button>(R.id.buttonBuyout)
                buttonBuyout.isClickable = true
                val buttonBid = findViewById<Button>(R.id.buttonBid)
                buttonBid.isClickable = true
            }
        }
    }

    /**
     * Reads the payment method data returned by Google Pay and continues with the bid or buyout.
     *
     * @param paymentData A response object returned by Google after a payer approves payment.
     */
     private fun handlePaymentSuccess(paymentData: PaymentData) {
        // A null JSON form ends the flow here without contacting the server.
        val paymentInformation = paymentData.toJson() ?: return

        try {
            // A missing key at any level throws JSONException, which is caught below, and
            // processPayment is then skipped.
            val paymentData = JSONObject(paymentInformation)
            val paymentMethodData = paymentData.getJSONObject("paymentMethodData")

            // A token of "examplePaymentMethodToken" means the gateway is still set to "example".

            if (paymentMethodData
                    .getJSONObject("tokenizationData")
                    .getString("type") == "PAYMENT_GATEWAY" &&
                paymentMethodData
                    .getJSONObject("tokenizationData")
                    .getString("token") == "examplePaymentMethodToken") {

                // The dialog does not stop the flow, and processPayment still runs after it is
                // shown.
                AlertDialog.Builder(this)
                    .setTitle("Warning")
                    .setMessage("Gateway name set to \"example\" - please modify " +
                            "Constants.java and replace it with your own gateway.")
                    .setPositiveButton("OK", null)
                    .create()
                    .show()
            }

            // The billing name is used only for logging, but a missing info or billingAddress
            // object throws and so blocks processPayment.
            val billingName = paymentMethodData.getJSONObject("info")
                .getJSONObject("billingAddress").getString("name")
            Log.d("BillingName", billingName)

            processPayment()

        } catch (e: JSONException) {
            Log.e("handlePaymentSuccess", "Error: $e")
        }

    }

    /**
     * Logs the status code of a failed payment data request.
     *
     * @param statusCode will hold the value of any constant from CommonStatusCode or one of the
     * WalletConstants.ERROR_CODE_* constants.
     */
    private fun handleError(statusCode: Int) {
        val message = String.format("Error code: %d", statusCode)
        Log.w("loadPaymentData failed", message)
    }


    /**
     * The user id comes from SharedPrefManager as a string. The art post id is wrapped in a
     * one-element list for PAYMENT and parsed to Int for DELETE_AUCTION.
     */
    private fun processPayment(){

        val user_id = SharedPrefManager.getInstance(this.applicationContext).sharedPreferencesId.toString()

        val artpost_id = listOf(intent.getSerializableExtra("artpostRef").toString())
        val artpost_id_int = intent.getSerializableExtra("artpostRef").toString().toInt()

        if(!bid){
            buyout(user_id, artpost_id, artpost_id_int)


        }else{
            bid(user_id)
        }

    }

    /**
     * The flag is reset first, so a later payment counts as a buyout unless a new bid tap sets it
     * again. user_id is parsed back to Int for CREATE_BID. When the body's error field is true,
     * the branch shows "Bid entered" and reloads the bids; when it is false, it shows the error
     * toast.
     */
    private fun bid(user_id: String){
        bid = false
        var artpost_id_int = intent.getSerializableExtra("artpostRef").toString().toInt()
        var auction_id = intent.getSerializableExtra("auctionRef").toString().toInt()

        WebServiceClient.getInstance().CREATE_BID(auction_id, user_id.toInt(), bidValue.toDouble()).enqueue(object : Callback<BidResponse> {
            override fun onFailure(call: Call<BidResponse>, t: Throwable) {
                Toast.makeText(this@BidActivity,"An error occured try again",Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<BidResponse>,
                response: Response<BidResponse>
            ) {
                if(response.isSuccessful) {
                    if(response.body()!!.error){

                        Toast.makeText(this@BidActivity,"Bid entered",Toast.LENGTH_SHORT).show()

                        var auction_id = this@BidActivity.intent.getSerializableExtra("auctionRef").toString().toInt()

                        // This repeats the loading done in getAllBids, except that the no-bids
                        // message leaves the screen untouched instead of hiding the noBids view.
                        val call: Call<FullAuctionBidResponse> = WebServiceClient.getInstance().GET_ALL_BIDS(auction_id)
                        call.enqueue(object : Callback<FullAuctionBidResponse> {
                            override fun onResponse(call: Call<FullAuctionBidResponse>, response: Response<FullAuctionBidResponse>) {
                                if (response.isSuccessful) {
                                    listBids = response.body()!!.auctions
                                    if(response.body()!!.message != "no bids exist for particular auction"){
                                        val recyclerView:RecyclerView = findViewById(R.id.recyclerViewBids)
                                        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                                        recyclerView.adapter =  BidResultAdapter(listBids)
                                    }
                                }
                            }

                            override fun onFailure(call: Call<FullAuctionBidResponse>, t: Throwable) {

                            }

                        })


                    }else{
                        Toast.makeText(this@BidActivity,"An error occured try again",Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    /**
     * PAYMENT takes the user id and the art post id list. Only a successful response with valid
     * true shows "Item bought" and goes on to delete the auction; a network failure or an invalid
     * response shows nothing.
     */
    private fun buyout(user_id: String, artpost_id: List<String>, artpost_id_int:Int){
        WebServiceClient.getInstance().PAYMENT(user_id, artpost_id).enqueue(object :
            Callback<PaymentResponse> {


            override fun onFailure(call: Call<PaymentResponse>, t: Throwable) {

            }

            override fun onResponse(
                call: Call<PaymentResponse>,
                response: Response<PaymentResponse>
            ) {
                if (response.isSuccessful) {
                    if (response.body()!!.valid) {


                        Toast.makeText(this@BidActivity, "Item bought", Toast.LENGTH_SHORT).show()

                        // The delete is keyed by the art post id rather than the auction id, and
                        // its response and failure are both ignored.
                        WebServiceClient.getInstance().DELETE_AUCTION(artpost_id_int).enqueue(object :
                            Callback<DeleteAuctionResponse> {
                            override fun onFailure(call: Call<DeleteAuctionResponse>, t: Throwable) {

                            }

                            override fun onResponse(
                                call: Call<DeleteAuctionResponse>,
                                response: Response<DeleteAuctionResponse>
                            ) {

                            }

                        })
                    }
                }
            }

        })
    }
}
