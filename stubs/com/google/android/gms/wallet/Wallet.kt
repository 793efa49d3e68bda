// Stand-in for Google Pay (play-services-wallet: billing, not served here). It answers unpaid: a
// payment is approved only after a test's own call to PaymentsStandIn.approveNextPayment(json),
// and then the app receives that PaymentData JSON.
package com.google.android.gms.wallet

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object PaymentsStandIn {
    private var approvedJson: String? = null

    /** For tests only: the next payment sheet is approved with this PaymentData JSON. */
    @JvmStatic
    fun approveNextPayment(paymentDataJson: String) {
        approvedJson = paymentDataJson
    }

    internal fun takeApproval(): String? = approvedJson.also { approvedJson = null }
}

object Wallet {
    class WalletOptions private constructor() {
        class Builder {
            fun setEnvironment(environment: Int) = this
            fun build() = WalletOptions()
        }
    }

    @JvmStatic
    fun getPaymentsClient(activity: Activity, options: WalletOptions) = PaymentsClient()
}

object WalletConstants {
    const val ENVIRONMENT_TEST = 3
}

class IsReadyToPayRequest private constructor() {
    companion object {
        @JvmStatic
        fun fromJson(json: String): IsReadyToPayRequest? = IsReadyToPayRequest()
    }
}

class PaymentDataRequest private constructor() {
    companion object {
        @JvmStatic
        fun fromJson(json: String): PaymentDataRequest? = PaymentDataRequest()
    }
}

class PaymentData internal constructor(private val json: String) {
    fun toJson(): String? = json

    companion object {
        internal const val EXTRA = "com.google.android.gms.wallet.PaymentData"

        @JvmStatic
        fun getFromIntent(intent: Intent): PaymentData? = intent.getStringExtra(EXTRA)?.let { PaymentData(it) }
    }
}

class PaymentsClient internal constructor() {
    /**
     * Always answers true, whereas the real client checks the device and account against the
     * request.
     */
    fun isReadyToPay(request: IsReadyToPayRequest): Task<Boolean> = Tasks.forResult(true)

    fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> {
        val json = PaymentsStandIn.takeApproval()
            ?: return Tasks.forException(ApiException(Status(CommonStatusCodes.CANCELED)))
        return Tasks.forResult(PaymentData(json))
    }
}

object AutoResolveHelper {
    const val RESULT_ERROR = 1

    /** Hands the payment sheet's answer to the activity's onActivityResult, as the real sheet does. */
    @JvmStatic
    fun <T> resolveTask(task: Task<T>, activity: Activity, requestCode: Int) {
        task.addOnCompleteListener { done ->
            val data = Intent()
            val resultCode = when {
                done.isSuccessful -> Activity.RESULT_OK.also { data.putExtra(PaymentData.EXTRA, (done.result as PaymentData).toJson()) }
                (done.exception as? ApiException)?.statusCode == CommonStatusCodes.CANCELED -> Activity.RESULT_CANCELED
                else -> RESULT_ERROR
            }
            Handler(Looper.getMainLooper()).post {
                Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
                    .apply { isAccessible = true }
                    .invoke(activity, requestCode, resultCode, data)
            }
        }
    }

    @JvmStatic
    fun getStatusFromIntent(data: Intent?): Status? = Status(CommonStatusCodes.ERROR)
}
