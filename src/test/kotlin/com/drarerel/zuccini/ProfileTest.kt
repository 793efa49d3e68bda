/*
 * Exercises the profile screens under Robolectric against the test server. It covers the logged-in
 * user's own profile page, another user's profile with follow and unfollow, editing the name and
 * password, and setting a profile photo from the camera or the gallery. Each test seeds data
 * through api and logs a user in with TestSupport. It then builds the activity, drives its views,
 * and polls with waitFor until the server's answer shows in the views, the stored session or the
 * server itself.
 */
package com.drarerel.zuccini

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.TestSupport.api
import com.drarerel.zuccini.TestSupport.started
import com.drarerel.zuccini.TestSupport.waitFor
import com.drarerel.zuccini.activity.MainActivity
import com.drarerel.zuccini.activity.login.LoggedInMainActivity
import com.drarerel.zuccini.activity.profile.EditProfileActivity
import com.drarerel.zuccini.activity.profile.EditProfilePictureActivity
import com.drarerel.zuccini.activity.profile.ProfileActivity
import com.drarerel.zuccini.common.HashUtils
import com.drarerel.zuccini.fragment.ProfileFragment
import com.drarerel.zuccini.model.entities.userprofile.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest {

    @Before
    fun setUp() = TestSupport.startServer()

    /**
     * The app's shared-preferences session, read to check login state, display name and photo.
     */
    private fun session() = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication())

    /**
     * Creates a post with fixed details and returns the raw call response.
     */
    private fun post(owner: User, title: String) =
        api.CREATE_POST(owner.userRef, title, "desc", "artist", 2020, "oil", 1.0, 2.0, 3.0, 0.0, 1, "Painting").execute()

    /**
     * Reads a TextView's text as a String, so comparisons are made against plain strings.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Seeds one post and one follower, then checks the profile tab's counts and defaults, the edit
     * button and logout.
     */
    @Test
    fun myProfileShowsCountsAndArtworksEditsAndLogsOut() {
        val me = TestSupport.newUser(displayName = "Me Myself")
        val fan = TestSupport.newUser()
        post(me, "First work")
        // The fan follows me, since the followed user comes first. This gives a follower count of
        // 1 and a following count of 0.
        api.ADD_DELETE_FOLLOW(me.userRef, fan.userRef).execute()
        TestSupport.logIn(me)

        val main = Robolectric.buildActivity(LoggedInMainActivity::class.java).setup().get()
        // Page 3 of the pager is the profile page, and false skips the scroll animation.
        main.findViewById<ViewPager>(R.id.view_pager).setCurrentItem(3, false)
        val page = main.supportFragmentManager.fragments.first { it is ProfileFragment }.requireView()
        // The counts arrive after the page does, so the artwork count is polled before anything
        // else is read.
        waitFor("the counts") { text(page, R.id.artworkCount) == "1" }
        assertEquals(me.userUsername, text(page, R.id.myUsername))
        assertEquals("Me Myself", text(page, R.id.myRealName))
        assertEquals("1", text(page, R.id.followerCount))
        assertEquals("0", text(page, R.id.followingCount))
        assertEquals(1, page.findViewById<RecyclerView>(R.id.rv_my_artworks).adapter!!.itemCount)
        // With no stored photo, the picture is drawn from the default_profile_image resource.
        assertEquals(R.drawable.default_profile_image, shadowOf(page.findViewById<ImageView>(R.id.pic).drawable).createdFromResId)

        page.findViewById<Button>(R.id.buttonEditProfile).performClick()
        assertNotNull(started(EditProfileActivity::class.java))
        page.findViewById<Button>(R.id.buttonLogout).performClick()
        // Logout clears the session and starts MainActivity.
        assertFalse(session().isLoggedIn())
        assertNotNull(started(MainActivity::class.java))
    }

    /**
     * Leaves the profile tab before its data can return, then checks that the pager is still on
     * page 0 once the answers have been handled.
     */
    @Test
    fun profileTabLeftBeforeItsProfileArrives() {
        TestSupport.logIn(TestSupport.newUser())
        val main = Robolectric.buildActivity(LoggedInMainActivity::class.java).setup().get()
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        pager.setCurrentItem(3, false)
        pager.setCurrentItem(0, false)
        // The real sleep gives the server calls time to answer, and idle() then runs whatever they
        // posted to the main looper.
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pager.currentItem)
    }

    /**
     * Opens another user's profile from an intent carrying that user's ref, username and display
     * name, then follows and unfollows.
     */
    @Test
    fun otherProfileFollowsAndUnfollows() {
        val artist = TestSupport.newUser(displayName = "The Artist")
        post(artist, "Their work")
        TestSupport.logIn(TestSupport.newUser())
        val intent = Intent(RuntimeEnvironment.getApplication(), ProfileActivity::class.java)
            .putExtra("userObjId", artist.userRef).putExtra("userObjUserName", artist.userUsername)
            .putExtra("userObjDisplayName", "The Artist")
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        // The window's decor view is used as the root, so text() can find the count views.
        val root = profile.window.decorView
        waitFor("their counts") { text(root, R.id.artworkCount) == "1" }
        assertEquals("0", text(root, R.id.followerCount))
        // The edit button is GONE on someone else's profile.
        assertEquals(View.GONE, profile.findViewById<Button>(R.id.buttonEditProfile).visibility)

        val follow = profile.findViewById<Button>(R.id.buttonFollowProfile)
        // Each click toggles the follow. The follower count is polled, and the button's label then
        // shows the new state.
        follow.performClick()
        waitFor("the follow") { text(root, R.id.followerCount) == "1" }
        assertEquals("Following", follow.text.toString())
        follow.performClick()
        waitFor("the unfollow") { text(root, R.id.followerCount) == "0" }
        assertEquals("Follow", follow.text.toString())
    }

    /**
     * Checks when the confirm button is clickable, the mismatch error, and then a saved change,
     * checked by logging in against the server.
     */
    @Test
    fun editProfileChangesNameAndSaltedPasswordAndRefusesMismatchAndEmptyName() {
        val me = TestSupport.logIn(TestSupport.newUser(password = "oldpass"))
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        // An empty name and an empty password leave confirm not clickable.
        edit.findViewById<EditText>(R.id.nameText).setText("")
        edit.findViewById<EditText>(R.id.passwordText).setText("")
        assertFalse(edit.findViewById<Button>(R.id.buttonConfirm).isClickable)
        edit.findViewById<EditText>(R.id.passwordText).setText("same")
        edit.findViewById<EditText>(R.id.passwordTextConfirm).setText("same")
        // Matching passwords are not enough while the name is still empty.
        assertFalse(edit.findViewById<Button>(R.id.buttonConfirm).isClickable)

        edit.findViewById<EditText>(R.id.nameText).setText("Renamed")
        edit.findViewById<EditText>(R.id.passwordText).setText("one")
        edit.findViewById<EditText>(R.id.passwordTextConfirm).setText("two")
        edit.findViewById<Button>(R.id.buttonConfirm).performClick()
        // Different passwords put the error on the confirm field, not on the first one.
        assertEquals("The passwords must match", edit.findViewById<EditText>(R.id.passwordTextConfirm).error)

        edit.findViewById<EditText>(R.id.passwordText).setText("newpass")
        edit.findViewById<EditText>(R.id.passwordTextConfirm).setText("newpass")
        edit.findViewById<Button>(R.id.buttonConfirm).performClick()
        // The activity finishes once the server accepts the change.
        waitFor("the saved change") { edit.isFinishing }

        // Fetches the server's salt for this email. The login hash is sha256 of the password with
        // that salt appended.
        val salt = api.GET_SALT(me.userEmail).execute().body()!!.user_salt
        assertTrue(api.LOGIN(me.userEmail, HashUtils.sha256("newpass$salt")).execute().body()!!.error)
        assertFalse(api.LOGIN(me.userEmail, HashUtils.sha256("oldpass$salt")).execute().body()!!.error)
        // The new name is written to the session as well.
        assertEquals("Renamed", session().sharedPreferencesDisplayName)
    }

    /**
     * Logs in a session whose email the server has never seen, so the update must fail.
     */
    @Test
    fun editProfileReportsAnAccountTheServerNoLongerHas() {
        // copy() keeps the created user's other fields and swaps only the email for a fresh one.
        TestSupport.logIn(TestSupport.newUser().copy(userEmail = "gone" + System.nanoTime() + "@mail.test"))
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        edit.findViewById<EditText>(R.id.nameText).setText("Renamed")
        edit.findViewById<Button>(R.id.buttonConfirm).performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "Error, no data could be changed" }
        // On failure a toast is shown and the activity stays open.
        assertFalse(edit.isFinishing)
    }

    /**
     * Takes a picture through a camera result, saves it, and checks that both the server and the
     * session hold the photo.
     */
    @Test
    fun editProfilePictureFromTheCameraIsUploadedAndStored() {
        val me = TestSupport.logIn(TestSupport.newUser())
        val edit = Robolectric.buildActivity(EditProfilePictureActivity::class.java).setup().get()
        // Save starts disabled, before any picture is chosen.
        assertFalse(edit.findViewById<Button>(R.id.buttonSavePicture).isEnabled)
        TestSupport.installCamera()
        edit.findViewById<Button>(R.id.buttonCameraEditProfilePicture).performClick()
        val shot = Bitmap.createBitmap(IntArray(16 * 16) { Color.BLUE }, 16, 16, Bitmap.Config.ARGB_8888)
        // Answers the request that the camera click started with RESULT_OK and a 16 by 16 blue
        // bitmap in the data extra.
        shadowOf(edit).receiveResult(shadowOf(edit).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("data", shot))
        edit.findViewById<Button>(R.id.buttonSavePicture).performClick()

        // Polls until the server reports a non-empty photo address for this user.
        waitFor("the stored picture") { api.LOGIN_GET_PROFILE_PHOTO(me.userRef).execute().body()!!.photo != "" }
        val photo = api.LOGIN_GET_PROFILE_PHOTO(me.userRef).execute().body()!!.photo
        // The address parses to a local file path, and that file must hold bytes.
        assertTrue(File(Uri.parse(photo).path!!).length() > 0)
        assertTrue(session().sharedPreferencesProfilePhoto != "")
    }

    /**
     * A cancelled camera result, then a gallery pick, then a camera shot whose save fails.
     */
    @Test
    fun editProfilePictureAfterACancelledCameraAndAFailedSave() {
        TestSupport.logIn(TestSupport.newUser())
        val edit = Robolectric.buildActivity(EditProfilePictureActivity::class.java).setup().get()
        val camera = edit.findViewById<Button>(R.id.buttonCameraEditProfilePicture)
        TestSupport.installCamera()
        camera.performClick()
        // A cancelled result carries no data.
        shadowOf(edit).receiveResult(shadowOf(edit).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        edit.findViewById<Button>(R.id.buttonGalleryEditProfilePicture).performClick()
        AccountTest.answerWithPicture(edit, Color.GREEN)
        // The gallery picture alone enables save.
        assertTrue(edit.findViewById<Button>(R.id.buttonSavePicture).isEnabled)

        // From this point on, picture saves fail.
        TestSupport.failPictureSaves()
        camera.performClick()
        val shot = Bitmap.createBitmap(IntArray(16 * 16) { Color.BLUE }, 16, 16, Bitmap.Config.ARGB_8888)
        shadowOf(edit).receiveResult(shadowOf(edit).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("data", shot))
        // The toast is read right after the camera result, with no save click, so the failing save
        // runs while the shot is being handled.
        assertEquals("Error, the picture could not be saved", ShadowToast.getTextOfLatestToast())
    }
}
