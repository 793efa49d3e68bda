package com.drarerel.zuccini.Network

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit client of BackEndApi. The server's address is a setting: the system property
 * "zuccini.api.url", by default a server on this machine. Callbacks run on the main thread.
 */
object WebServiceClient {

    /**
     * Read on every access, but only the first getInstance call uses it, so setting the property
     * after the client is built has no effect.
     */
    private val BASE_URL: String
        get() = System.getProperty("zuccini.api.url", "http://127.0.0.1:8080/")

    private var api: BackEndApi? = null

    /**
     * Synchronized so that two threads cannot each build a client.
     */
    @Synchronized
    fun getInstance(): BackEndApi {
        if (api == null) {
            api = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
                .create(BackEndApi::class.java)
        }
        return api!!
    }
}
