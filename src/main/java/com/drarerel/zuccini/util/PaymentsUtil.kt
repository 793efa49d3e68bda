/*
 * Builds the Google Pay client and the request JSON for the payment screens. Both requests start
 * from the same base object and the same card method. Only the payment data request adds a
 * tokenization specification, the transaction and the merchant. Each builder returns null instead
 * of throwing when JSON assembly fails.
 */
package com.drarerel.zuccini.util

import android.app.Activity
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Google Pay: the payments client and the request JSON (API version 2) of the three payment
 * screens. Cards only, tokenized for the example gateway, prices in CAD.
 */
object PaymentsUtil {

    /**
     * Returns a new object on each call, so one request's extra keys never reach another.
     */
    private fun baseRequest(): JSONObject = JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)

    /**
     * A new card method on each call. getPaymentDataRequest adds tokenizationSpecification to its
     * own copy, while the ready-to-pay check sends the card method without it.
     */
    private fun cardPaymentMethod(): JSONObject = JSONObject()
        .put("type", "CARD")
        .put("parameters", JSONObject()
            .put("allowedAuthMethods", JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
            .put("allowedCardNetworks", JSONArray().put("AMEX").put("DISCOVER").put("MASTERCARD").put("VISA"))
            .put("billingAddressRequired", true)
            .put("billingAddressParameters", JSONObject().put("format", "FULL")))

    /**
     * Uses the Wallet test environment.
     */
    fun createPaymentsClient(activity: Activity): PaymentsClient = Wallet.getPaymentsClient(activity,
        Wallet.WalletOptions.Builder().setEnvironment(WalletConstants.ENVIRONMENT_TEST).build())

    /**
     * Callers must handle null, which stands for a JSON failure rather than "not ready".
     */
    fun isReadyToPayRequest(): JSONObject? = try {
        baseRequest().put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod()))
    } catch (e: JSONException) {
        null
    }

    /**
     * The price string goes into totalPrice exactly as given, so the caller formats it, for
     * example "12.50"; the status FINAL marks the amount as fixed.
     */
    fun getPaymentDataRequest(price: String): JSONObject? = try {
        baseRequest()
            .put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod()
                .put("tokenizationSpecification", JSONObject()
                    .put("type", "PAYMENT_GATEWAY")
                    .put("parameters", JSONObject().put("gateway", "example").put("gatewayMerchantId", "exampleGatewayMerchantId")))))
            .put("transactionInfo", JSONObject().put("totalPrice", price).put("totalPriceStatus", "FINAL").put("currencyCode", "CAD"))
            .put("merchantInfo", JSONObject().put("merchantName", "Zuccini"))
    } catch (e: JSONException) {
        null
    }
}
