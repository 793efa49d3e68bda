package com.drarerel.zuccini

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.TestSupport.api
import com.drarerel.zuccini.TestSupport.started
import com.drarerel.zuccini.TestSupport.waitFor
import com.drarerel.zuccini.activity.login.LoggedInMainActivity
import com.drarerel.zuccini.activity.login.LoginActivity
import com.drarerel.zuccini.activity.registration.RegistrationActivity
import com.drarerel.zuccini.common.HashUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Native graphics makes bitmaps real, so the PNGs written for profile photos contain actual
 * pixels.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountTest {

    @Before
    fun setUp() = TestSupport.startServer()

    /**
     * A new wrapper per call; it reads the same preferences file the activities write.
     */
    private fun session() = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication())

    /**
     * Sets each EditText found by id to its paired text, in the order given.
     */
    private fun fill(activity: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }

    @Test
    fun registerWithPhotoThenLogIn() {
        val email = "reg" + System.nanoTime() + "@mail.test"
        val register = Robolectric.buildActivity(RegistrationActivity::class.java).setup().get()
        // The two nanoTime calls differ, so the username differs from the email's prefix.
        fill(register, R.id.usernameText to "reg" + System.nanoTime(), R.id.emailText to email,
            R.id.passwordText to "pa55word", R.id.displaynameText to "Reg User")
        register.findViewById<Button>(R.id.buttonGalleryProfilePicture).performClick()
        // Must follow the gallery click, because it answers the request that click started.
        answerWithPicture(register, Color.RED)
        register.findViewById<Button>(R.id.buttonContinue).performClick()
        // The login screen is only started after the registration completes, so it is polled for.
        waitFor("the login screen") { started(LoginActivity::class.java) != null }

        // Waits until the email lookup's error flag reads true for the new email.
        waitFor("the account") { api.FINDBYEMAIL(email).execute().body()!!.error }
        val salt = api.GET_SALT(email).execute().body()!!.user_salt
        // The server hands out a salt of exactly 10 characters.
        assertEquals(10, salt.length)
        // The login hash is SHA-256 of the password with the salt appended, for example "pa55word"
        // followed by the 10 salt characters.
        val user = api.LOGIN(email, HashUtils.sha256("pa55word" + salt)).execute().body()!!.user
        // The photo is stored after the account exists, so its URL may still be empty at first.
        waitFor("the profile photo") { api.LOGIN_GET_PROFILE_PHOTO(user.userRef).execute().body()!!.photo != "" }
        val photo = api.LOGIN_GET_PROFILE_PHOTO(user.userRef).execute().body()!!.photo
        // The photo URL is a URI whose path names a non-empty file on this machine.
        assertTrue(File(Uri.parse(photo).path!!).length() > 0)

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        fill(login, R.id.emailText to email, R.id.editPassword to "pa55word")
        login.findViewById<Button>(R.id.buttonContinue).performClick()

        // The photo reaches the session after login's own reply, so the test waits for it before
        // comparing.
        waitFor("the saved photo") { session().sharedPreferencesProfilePhoto != "" }
        assertNotNull(started(LoggedInMainActivity::class.java))
        assertEquals(email, session().user.userEmail)
        assertEquals(photo, session().sharedPreferencesProfilePhoto)
    }

    @Test
    fun registrationRefusesEmptyFieldsAndTakenNames() {
        val taken = TestSupport.newUser()
        val register = Robolectric.buildActivity(RegistrationActivity::class.java).setup().get()
        val username = register.findViewById<EditText>(R.id.usernameText)
        username.setText("x")
        // Typing and then clearing fires the field's watcher. An untouched empty field would show
        // no error.
        username.setText("")
        assertEquals("The field must not be empty", username.error)
        // The continue button stays disabled while a field is empty.
        assertFalse(register.findViewById<Button>(R.id.buttonContinue).isEnabled)

        fill(register, R.id.usernameText to taken.userUsername, R.id.emailText to "other" + System.nanoTime() + "@mail.test",
            R.id.passwordText to "pw", R.id.displaynameText to "Other")
        register.findViewById<Button>(R.id.buttonContinue).performClick()
        // The refusal arrives as a toast after the server's reply.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("There is already a user with this Email or Username", ShadowToast.getTextOfLatestToast())

        // A username of spaces passes the empty-field check but ends in the generic error, and no
        // login screen opens.
        fill(register, R.id.usernameText to "   ", R.id.emailText to "blank" + System.nanoTime() + "@mail.test")
        register.findViewById<Button>(R.id.buttonContinue).performClick()
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "Error, something weird happened try again" }
        assertNull(started(LoginActivity::class.java))
    }

    @Test
    fun registrationCameraPhotoAfterACancelledGalleryAndAFailedSave() {
        // Makes the camera intent resolvable, so the camera button has an activity to start.
        TestSupport.installCamera()
        val register = Robolectric.buildActivity(RegistrationActivity::class.java).setup().get()
        val camera = register.findViewById<Button>(R.id.buttonCameraProfilePicture)
        // The camera answer carries a 16x16 blue bitmap in the "data" extra rather than a file
        // URI.
        val shot = Intent().putExtra("data", Bitmap.createBitmap(IntArray(16 * 16) { Color.BLUE }, 16, 16, Bitmap.Config.ARGB_8888))
        register.findViewById<Button>(R.id.buttonGalleryProfilePicture).performClick()
        // A cancelled gallery pick must leave the screen ready for the camera.
        shadowOf(register).receiveResult(shadowOf(register).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        camera.performClick()
        shadowOf(register).receiveResult(shadowOf(register).nextStartedActivityForResult.intent, Activity.RESULT_OK, shot)
        val placeholder = register.findViewById<ImageView>(R.id.profile_picture_placeholder)
        // The placeholder no longer shows the default resource, so the camera shot was applied.
        assertNotEquals(R.drawable.default_profile_image, shadowOf(placeholder.drawable).createdFromResId)

        // From here on, saving a picture fails, so the same shot now ends in an error toast.
        TestSupport.failPictureSaves()
        camera.performClick()
        shadowOf(register).receiveResult(shadowOf(register).nextStartedActivityForResult.intent, Activity.RESULT_OK, shot)
        assertEquals("Error, the picture could not be saved", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loginRefusesEmptyFieldsUnknownEmailAndWrongPassword() {
        val user = TestSupport.newUser(password = "right1")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Both fields are checked in one click, so each gets its own error rather than only the
        // first.
        login.findViewById<Button>(R.id.buttonContinue).performClick()
        assertEquals("The field must not be empty", login.findViewById<EditText>(R.id.emailText).error)
        assertEquals("The field must not be empty", login.findViewById<EditText>(R.id.editPassword).error)

        fill(login, R.id.emailText to "nobody" + System.nanoTime() + "@mail.test", R.id.editPassword to "right1")
        login.findViewById<Button>(R.id.buttonContinue).performClick()
        // An unknown email and a wrong password give different messages.
        waitFor("the unknown email") { ShadowToast.getTextOfLatestToast() == "Error, user not found" }

        fill(login, R.id.emailText to user.userEmail, R.id.editPassword to "wrong1")
        login.findViewById<Button>(R.id.buttonContinue).performClick()
        waitFor("the wrong password") { ShadowToast.getTextOfLatestToast() == "Error, no user found" }
        // A refused login leaves the session empty and the main screen unstarted.
        assertFalse(session().isLoggedIn())
        assertNull(started(LoggedInMainActivity::class.java))
    }

    companion object {
        /** Answers the gallery (or camera) intent the activity just started with a one-colour picture. */
        fun answerWithPicture(activity: Activity, color: Int) {
            // The picture is written as a real PNG file and handed back as a file URI in the
            // result's data.
            val file = File.createTempFile("pick", ".png")
            val bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Consumes the newest result request. A caller must first click the button that starts
            // the picker.
            val request = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
    }
}
