/*
 * Shows the signed-in user's shopping cart, lets the user cancel it, and checks it out through
 * Google Pay. When the activity is created, one request fills the ChildShoppingCartDataFactory
 * lists and builds the nested list adapter. A separate chain of requests confirms a cart exists,
 * stores its ref, checks whether it has contents, toggles the empty message and the price and
 * action boxes, and stores the fetched total in currentShoppingCartTotal. Cancel and checkout read
 * the stored ref and total, so they rely on that chain having finished. The Google Pay result
 * comes back through onActivityResult, and only a parsed successful payment sends the checkout
 * request.
 */
package com.drarerel.zuccini.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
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
import com.drarerel.zuccini.model.adapter.shoppingCartItems.ShoppingCartItemsParentAdapter
import com.drarerel.zuccini.model.entities.shoppingcart.ShoppingCartPriceTotal
import com.drarerel.zuccini.model.entities.shoppingcart.ShoppingCartProjectionResponse
import com.drarerel.zuccini.model.entities.shoppingcart.ShoppingCartsPostInfo
import com.drarerel.zuccini.model.repository.ChildShoppingCartDataFactory
import com.drarerel.zuccini.model.repository.ParentShoppingCartDataFactory
import com.drarerel.zuccini.util.PaymentsUtil
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CartFragment : Fragment() {

    /* run variables */
    var currentUserId: Int = 0
    /**
     * Stays 0 until FIND_USER_SHOPPINGCART succeeds, so a cancel or checkout sent before then
     * carries 0.
     */
    var currentShoppingCartRef: Int = 0
    /**
     * Set only by the total request in handleShoppingCartTotal; requestPayment turns it into the
     * price string, so tapping checkout before the total arrives sends 0.0.
     */
    var currentShoppingCartTotal: Double = 0.0

    /* google pay id's */
    var currentTransactionID: Int? = 0
    private lateinit var paymentsClient: PaymentsClient
    /**
     * Passed to AutoResolveHelper.resolveTask and matched in onActivityResult to tell the Google
     * Pay result apart from any other activity result.
     */
    private val LOAD_PAYMENT_DATA_REQUEST_CODE = 991

    /**
     * Assigned in shoppingCartRecycler before its request is enqueued, so the response callback
     * never reads it uninitialized.
     */
    private lateinit var shoppingCart_recyclerView: RecyclerView

    /**
     * Every request in this class is keyed by currentUserId, so it is read here; onCreateView
     * always runs before onActivityCreated in the fragment lifecycle.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        /* read the user id from SharedPref */
        currentUserId = SharedPrefManager.getInstance(activity!!.applicationContext)
            .sharedPreferencesId

        return inflater.inflate(R.layout.fragment_cart, container, false)
    }

    /**
     * Steps run in order: the item list load and the cart-ref chain are fired off independently,
     * then listeners are attached, then the payments client is created before anything that uses
     * it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        /* initilize variables */
        val cartItemEmptyMessage = view!!.findViewById<TextView>(R.id.shoppingCartEmptyMessage)
        val totalPriceCartBox = view!!.findViewById<LinearLayout>(R.id.totalpricebox)
        val totalCancelCheckoutBox = view!!.findViewById<LinearLayout>(R.id.cancelcheckoutbox)
        val cancelCartButton = view!!.findViewById<Button>(R.id.cancelCartButton)
        val checkoutCartButton = view!!.findViewById<Button>(R.id.checkoutCartButton)

        /* initilize recycler view */
        shoppingCartRecycler()

        /* store shopping cart ref */
        userShoppingCart()

        /* cancelling the cart */
        cancelCartButton.setOnClickListener{cancelShoppingCart()}

        /* google pay to checkout */
        paymentsClient = PaymentsUtil.createPaymentsClient(activity as AppCompatActivity)
        possiblyShowGooglePayButton()
        // requestPayment disables this button, and onActivityResult makes it clickable again once
        // the payment flow returns.
        checkoutCartButton.setOnClickListener{requestPayment()}
    }

    /**
     * Initalize the shopping cart recycler view to retrieve all the user items based on the user id
     */
    private fun shoppingCartRecycler() {
        shoppingCart_recyclerView = view!!.findViewById<RecyclerView>(R.id.rv_parent_shoppingcart_items)

        /* make the web service call to retrieve contents of the shopping cart */
        WebServiceClient.getInstance().FIND_SHOPPINGCART_CONTENT(currentUserId)
            .enqueue(object : Callback<ShoppingCartProjectionResponse> {
                override fun onResponse(
                    call: Call<ShoppingCartProjectionResponse>,
                    response: Response<ShoppingCartProjectionResponse>
                ) {
                    // An unsuccessful response leaves the list untouched and no adapter is set.
                    if (response.isSuccessful) {
                        /* clear any content currently in the arrays */
                        ChildShoppingCartDataFactory.clearLists()

                        /* populate the arrays with current shopping cart items */
                        val shoppingCartResponse = response.body()!!
                        val shoppingCartContent = shoppingCartResponse.shoppingcarts
                        // All seven setters receive the same shoppingcarts content, and the
                        // adapter below is created only after every one of them has run.
                        ChildShoppingCartDataFactory.setArtImage(shoppingCartContent)
                        ChildShoppingCartDataFactory.setArtArtist(shoppingCartContent)
                        ChildShoppingCartDataFactory.setArtItemRef(shoppingCartContent)
                        ChildShoppingCartDataFactory.setArtTitle(shoppingCartContent)
                        ChildShoppingCartDataFactory.setItemCartInstanceRef(shoppingCartContent)
                        ChildShoppingCartDataFactory.setCartRef(shoppingCartContent)
                        ChildShoppingCartDataFactory.setArtPrice(shoppingCartContent)

                        /* initilize the recycler view and give it all effects */
                        shoppingCart_recyclerView.layoutManager = LinearLayoutManager(shoppingCart_recyclerView.context, RecyclerView.VERTICAL,false)
                        shoppingCart_recyclerView.adapter = ShoppingCartItemsParentAdapter(ParentShoppingCartDataFactory.getParents(1))
                    }
                }
                // Network failures are ignored; the list keeps no adapter and no message is shown.
                override fun onFailure(call: Call<ShoppingCartProjectionResponse>, t: Throwable) {}
            })
    }

    /**
     * Stores the current shopping cart DB ref to be used for easier database requests
     */
    private fun userShoppingCart() {
        // Two-step lookup: the shoppingcart_ref field of the first reply is read as a flag, and
        // only when it is 1 does FIND_USER_SHOPPINGCART return the real ref in that same field.
        WebServiceClient.getInstance().EXISTS_SHOPPING_CART(currentUserId)
            .enqueue(object :
                Callback<ShoppingCartsPostInfo> {
                override fun onResponse(
                    call: Call<ShoppingCartsPostInfo>,
                    response: Response<ShoppingCartsPostInfo>
                ) {
                    if (response.isSuccessful) {
                        /* if there is a cart, store it's id */
                        val shoppingCartExists = response.body()!!
                        // Any other value, such as 0, ends the chain: the ref stays 0 and the
                        // empty message and boxes keep their layout visibility.
                        if (shoppingCartExists.shoppingcart_ref == 1) {
                            WebServiceClient.getInstance().FIND_USER_SHOPPINGCART(currentUserId)
                                .enqueue(
                                    object : Callback<ShoppingCartsPostInfo> {
                                        override fun onResponse(
                                            call: Call<ShoppingCartsPostInfo>,
                                            response: Response<ShoppingCartsPostInfo>
                                        ) {
                                            if (response.isSuccessful) {
                                                // Stored before handleShoppingCartTotal runs,
                                                // because that method sends this ref.
                                                currentShoppingCartRef = response.body()!!.shoppingcart_ref
                                                /* sets the visibility of price total once the cart ref is known */
                                                handleShoppingCartTotal()
                                            }
                                        }
                                        override fun onFailure(
                                            call: Call<ShoppingCartsPostInfo>,
                                            t: Throwable
                                        ) {
                                            // Only prints to standard output; the ref stays
                                            // unchanged.
                                            System.out.println("THIS FAILS")
                                        }
                                    })
                        }
                    }
                }
                override fun onFailure(call: Call<ShoppingCartsPostInfo>, t: Throwable) {}
            })
    }

     /**
     * Checks if there is anything inside the shopping cart. If anything, set visibility of
     * the total price box depending on what the call returns
     */
    private fun handleShoppingCartTotal() {
        // The shoppingcart_ref field of this reply is again a flag: 0 means no items, 1 means
        // items; any other value changes nothing on screen.
        WebServiceClient.getInstance().SHOPPINGCART_CONTENT_EXISTS(currentShoppingCartRef)
            .enqueue(object : Callback<ShoppingCartsPostInfo> {
                override fun onResponse(call: Call<ShoppingCartsPostInfo>, response: Response<ShoppingCartsPostInfo>) {
                    /* the view is gone once the user has left the cart screen */
                    if (view == null) return
                    if (response.isSuccessful) {
                        /* check if there are any items inside the users cart */
                        val shoppingCartContentsExists = response.body()!!
                        // Empty cart: show the message and hide both the price box and the cancel
                        // and checkout box.
                        if (shoppingCartContentsExists.shoppingcart_ref == 0) {
                            val cartItemEmptyMessage = view!!.findViewById<TextView>(R.id.shoppingCartEmptyMessage)
                            cartItemEmptyMessage.visibility = View.VISIBLE
                            val totalPriceCartBox = view!!.findViewById<LinearLayout>(R.id.totalpricebox)
                            totalPriceCartBox.visibility = View.GONE
                            val totalCancelCheckoutBox = view!!.findViewById<LinearLayout>(R.id.cancelcheckoutbox)
                            totalCancelCheckoutBox.visibility = View.GONE
                        /* item is in cart */
                        } else if (response.body()!!.shoppingcart_ref == 1) {
                            val cartItemEmptyMessage = view!!.findViewById<TextView>(R.id.shoppingCartEmptyMessage)
                            cartItemEmptyMessage.visibility = View.GONE
                            val totalPriceCartBox = view!!.findViewById<LinearLayout>(R.id.totalpricebox)
                            totalPriceCartBox.visibility = View.VISIBLE
                            val totalCancelCheckoutBox = view!!.findViewById<LinearLayout>(R.id.cancelcheckoutbox)
                            totalCancelCheckoutBox.visibility = View.VISIBLE

                            /* if there are items, find current total in database, display and store it */
                            val shoppingCartTotalViewer = view!!.findViewById<TextView>(R.id.cartItemPrice)
                            WebServiceClient.getInstance().FIND_SHOPPINGCART_TOTAL(currentShoppingCartRef)
                                .enqueue(object : Callback<ShoppingCartPriceTotal> {
                                    override fun onResponse(call: Call<ShoppingCartPriceTotal>, response: Response<ShoppingCartPriceTotal>) {
                                        // Retrofit's body() is null for unsuccessful replies, so
                                        // both a missing body and an error reply return without
                                        // changing the stored total.
                                        val price = response.body()?.total_cart_price ?: return
                                        currentShoppingCartTotal = price
                                        // For example, 12.5 shows as 12.50; String.format uses the
                                        // default locale, so the decimal separator can be a comma.
                                        shoppingCartTotalViewer.text = String.format("%.2f", currentShoppingCartTotal)
                                    }
                                    override fun onFailure(call: Call<ShoppingCartPriceTotal>, t: Throwable) {}
                                })
                        }
                    }
                }
                override fun onFailure(call: Call<ShoppingCartsPostInfo>, t: Throwable) {}
            })
    }

    /**
     * Make the call to cancel cart
     */
    private fun cancelShoppingCart() {
        // Sends the stored ref, which is 0 if the lookup chain has not finished; the reply is not
        // read and the screen is not refreshed here.
        WebServiceClient.getInstance().CANCEL_SHOPPINGCART(currentShoppingCartRef)
            .enqueue(object : Callback<ShoppingCartsPostInfo> {
                override fun onResponse(call: Call<ShoppingCartsPostInfo>, response: Response<ShoppingCartsPostInfo>) { }
                override fun onFailure(call: Call<ShoppingCartsPostInfo>, t: Throwable) {}
            })
    }

    /**
     * Google Pay functions
     */
    private fun possiblyShowGooglePayButton() {

        // A null request JSON returns with no callback, so the checkout button keeps its layout
        // visibility.
        val isReadyToPayJson = PaymentsUtil.isReadyToPayRequest()
        if (isReadyToPayJson == null) {
            return
        }

        val request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString())
        if (request == null) {
            return
        }

        // The call to isReadyToPay is asynchronous and returns a Task. We need to provide an
        // OnCompleteListener to be triggered when the result of the call is known.
        val task = paymentsClient.isReadyToPay(request)
        // The listener runs once the task completes; getResult with ApiException rethrows an API
        // failure as that exception, which the catch below logs.
        task.addOnCompleteListener { completedTask ->
            try {
                val result = completedTask.getResult(ApiException::class.java)
                // A true result shows the button; a false result shows a toast instead.
                if (result != null) {
                    setGooglePayAvailable(result)
                }

            } catch (exception: ApiException) {
                Log.w("isReadyToPay failed", exception)
            }
        }
    }

    private fun setGooglePayAvailable(available: Boolean) {
        if (available) {
            // The view can be gone by the time the task completes; the method then returns without
            // changing anything.
            val googlePayButton = view?.findViewById<Button>(R.id.checkoutCartButton) ?: return
            googlePayButton.visibility = View.VISIBLE
        } else {
            // If the fragment is detached, activity is null and the toast gets a null context.
            Toast.makeText(activity?.applicationContext, "Unfortunately, Google Pay is not available on this device", Toast.LENGTH_LONG).show()
        }
    }

    private fun requestPayment() {
        view!!.findViewById<Button>(R.id.checkoutCartButton).isClickable = false

        // Collect the price to pass in to PaymentDataRequest
        val totalPrice: String = currentShoppingCartTotal.toString()

        val paymentDataRequestJson = PaymentsUtil.getPaymentDataRequest(totalPrice)
        if (paymentDataRequestJson == null) {
            Log.e("RequestPayment", "Can't fetch payment data request")
            return
        }
        val request = PaymentDataRequest.fromJson(paymentDataRequestJson.toString())

        if (request != null) {
            // The result comes back as an activity result carrying LOAD_PAYMENT_DATA_REQUEST_CODE,
            // which onActivityResult below matches.
            AutoResolveHelper.resolveTask(
                paymentsClient.loadPaymentData(request), activity!!, LOAD_PAYMENT_DATA_REQUEST_CODE)
        }
    }

    /**
     * Other request codes fall through with no action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // value passed in AutoResolveHelper
        when (requestCode) {
            LOAD_PAYMENT_DATA_REQUEST_CODE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // A null intent, or an intent with no PaymentData, skips
                        // handlePaymentSuccess, so no checkout request is sent.
                        data?.let { intent ->
                            PaymentData.getFromIntent(intent)?.let(::handlePaymentSuccess)
                        }
                    }
                    Activity.RESULT_CANCELED -> {
                        // The user cancelled the payment attempt
                    }
                    // Only the status code is logged through handleError; the cart is left as it
                    // was.
                    AutoResolveHelper.RESULT_ERROR -> {
                        AutoResolveHelper.getStatusFromIntent(data)?.let {
                            handleError(it.statusCode)
                        }
                    }
                }
                // Re-enables the Google Pay payment button.
                view!!.findViewById<Button>(R.id.checkoutCartButton).isClickable = true
            }
        }
    }

    private fun handlePaymentSuccess(paymentData: PaymentData) {
        // A null JSON returns early, and no checkout request is sent.
        val paymentInformation = paymentData.toJson() ?: return

        try {
            // A missing key anywhere below throws JSONException, which the catch logs; the
            // checkout request sits in the same try, so it is then skipped.
            val paymentMethodData = JSONObject(paymentInformation).getJSONObject("paymentMethodData")

            // Warn when the sample "example" gateway token is returned.
            if (paymentMethodData
                    .getJSONObject("tokenizationData")
                    .getString("type") == "PAYMENT_GATEWAY"
                && paymentMethodData
                    .getJSONObject("tokenizationData")
                    .getString("token") == "examplePaymentMethodToken"
            ) {

                AlertDialog.Builder(activity!!.applicationContext)
                    .setTitle("Warning")
                    .setMessage(
                        "Gateway name set to \"example\" - please modify " +
                                "Constants.java and replace it with your own gateway.")
                    .setPositiveButton("OK", null)
                    .create()
                    .show()

            }

            // Requires info.billingAddress.name in the payment data; if it is absent, the
            // exception skips checkout.
            val billingName = paymentMethodData.getJSONObject("info")
                .getJSONObject("billingAddress").getString("name")
            Log.d("BillingName", billingName)

            val paymentToken = paymentMethodData
                .getJSONObject("tokenizationData")
                .getString("token")
            // Only the token length is logged, not the token.
            Log.d("GooglePaymentToken", "Payment token received (${paymentToken.length} chars)")

            // Only the user id and the stored cart ref are sent, not the payment token; the reply
            // is not read.
            WebServiceClient.getInstance().CHECKOUT_SHOPPINGCART(currentUserId, currentShoppingCartRef)
                .enqueue(object : Callback<ShoppingCartsPostInfo> {
                    override fun onResponse(call: Call<ShoppingCartsPostInfo>, response: Response<ShoppingCartsPostInfo>) { }
                    override fun onFailure(call: Call<ShoppingCartsPostInfo>, t: Throwable) {}
                })
        } catch (error: JSONException) {
            Log.e("handlePaymentSuccess", "Error: $error")
        }
    }

    private fun handleError(statusCode: Int) {
        // Only logs the status code; nothing on screen changes.
        Log.w("loadPaymentData failed", String.format("Error code: %d", statusCode))
    }
}
