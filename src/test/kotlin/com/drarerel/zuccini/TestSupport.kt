package com.drarerel.zuccini

import android.Manifest
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import com.drarerel.zuccini.Network.BackEndApi
import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.common.HashUtils
import com.drarerel.zuccini.model.entities.userprofile.User
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import stubs.server.BackEndServer
import java.nio.file.Files

/** Starts the server stand-in and points the app's client at it. */
object TestSupport {

    /**
     * Each Robolectric sandbox (one per graphics mode, for instance) loads its own BackEndServer and
     * WebServiceClient, so the URL is set from this sandbox's server before its client is first
     * made. Also empties the server, so each test sees only the data it makes.
     */
    fun startServer() {
        // Set once per JVM, so every sandbox and test shares one temporary storage folder.
        if (System.getProperty("zuccini.storage.dir") == null) {
            System.setProperty("zuccini.storage.dir", Files.createTempDirectory("zuccini-storage").toString())
        }
        System.setProperty("zuccini.api.url", "http://127.0.0.1:${BackEndServer.start(0)}/")
        BackEndServer.reset()
        // PicassoProvider gives Picasso its context, so the app's image loads have one here.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /** A camera app on the device, so the app's resolveActivity check for ACTION_IMAGE_CAPTURE passes. */
    fun installCamera() {
        val camera = ComponentName("com.example.camera", "com.example.camera.Shoot")
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.addActivityIfNotPresent(camera)
        // Implicit intents resolve only to filters with CATEGORY_DEFAULT, so the filter needs that
        // category.
        pm.addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }

    /** From now on the picture store cannot open the pictures the app saves into it, as on a full disk. */
    fun failPictureSaves() = ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, object : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? = null
        // An insert gives back a URI, but with no openFile any stream opened on it fails.
        override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, "1")
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    })

    /** The next activity the app started of this class, skipping others; null if none. */
    fun started(activityClass: Class<*>): Intent? {
        while (true) {
            // Intents of other classes are taken off the queue and lost.
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
            if (intent.component?.className == activityClass.name) return intent
        }
    }

    /** Runs the main looper until the condition holds (the app's calls answer on the main thread). */
    fun waitFor(what: String, condition: () -> Boolean) {
        // Gives up after 10 seconds.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
        // One more idle, so work posted by the answer that met the condition also runs.
        shadowOf(Looper.getMainLooper()).idle()
    }

    val api: BackEndApi get() = WebServiceClient.getInstance()

    /** Runs the block with no network: the app's calls made in it find no server and fail. */
    fun offline(block: () -> Unit) {
        val client = WebServiceClient::class.java.getDeclaredField("api").apply { isAccessible = true }
        val url = System.getProperty("zuccini.api.url")
        System.setProperty("zuccini.api.url", "http://127.0.0.1:1/")
        // The cached client field is cleared before and after the block, so the next client is
        // made with the URL then set.
        client.set(WebServiceClient, null)
        try {
            block()
        } finally {
            System.setProperty("zuccini.api.url", url)
            client.set(WebServiceClient, null)
        }
    }

    private var counter = 0

    /** A fresh account made through the server's own routes, as RegistrationActivity makes it. */
    fun newUser(password: String = "secret1", displayName: String = "Ada Painter"): User {
        // Time in base 36 plus a counter keeps the email and username unique even within one
        // nanosecond.
        val tag = "u" + System.nanoTime().toString(36) + (counter++)
        val salt = "NaClSalt" + counter
        // The server gets only the SHA-256 of password plus salt; the login below sends the same
        // hash.
        api.REGISTER("$tag@mail.test", tag, HashUtils.sha256(password + salt), displayName, salt).execute()
        return api.LOGIN("$tag@mail.test", HashUtils.sha256(password + salt)).execute().body()!!.user
    }

    /** The session LoginActivity saves for this user. */
    fun logIn(user: User): User {
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user)
        return user
    }
}
