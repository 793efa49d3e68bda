package com.drarerel.zuccini

import android.os.Looper
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.BackEndServer

/** Starts the server stand-in once per JVM and points the app's client at it. */
object TestSupport {

    fun startServer() {
        if (System.getProperty("zuccini.api.url") == null) {
            System.setProperty("zuccini.api.url", "http://127.0.0.1:${BackEndServer.start(0)}/")
        }
        BackEndServer.start(0)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /** Runs the main looper until the condition holds (the app's calls answer on the main thread). */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
