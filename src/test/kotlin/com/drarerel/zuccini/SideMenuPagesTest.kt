/*
 * Drives the side menu pages of the logged-in main screen under Robolectric, against the local
 * test server: the colour page's label and colour searches, the feedback form and the help page.
 * The helpers chain together: page opens the main screen and taps a row, shoot goes from a colour
 * page button through a faked camera result into ColorActivity, and titles lays out the result
 * grid to read the post titles it shows. Tests make their posts on the server with post first, so
 * the searches have something to find. setUp must have started the server before user, post or any
 * screen runs, since all of them talk to it.
 */
package com.drarerel.zuccini

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.drarerel.zuccini.TestSupport.api
import com.drarerel.zuccini.TestSupport.waitFor
import com.drarerel.zuccini.activity.imageAnalysis.ColorActivity
import com.drarerel.zuccini.activity.login.LoggedInMainActivity
import com.drarerel.zuccini.fragment.ColorFragment
import com.drarerel.zuccini.fragment.FeedbackFragment
import com.drarerel.zuccini.fragment.HelpFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SideMenuPagesTest {

    private val user by lazy { TestSupport.logIn(TestSupport.newUser()) }

    @Before
    fun setUp() = TestSupport.startServer()

    /** Opens the main screen, taps a side menu row and returns the fragment of the page it shows. */
    private fun <F : Fragment> page(row: Int, cls: Class<F>): F {
        // Reading the property makes and logs in the account, saving the session before the main
        // screen is built.
        user
        val main = Robolectric.buildActivity(LoggedInMainActivity::class.java).setup().get()
        main.findViewById<View>(row).performClick()
        // Runs the work the click posted on the main looper, so the page change has happened
        // before the fragments are read.
        shadowOf(main.mainLooper).idle()
        // the pager keeps the neighbour pages too; only the page shown has its menu visible
        return main.supportFragmentManager.fragments.filterIsInstance(cls).single().also { assertTrue(it.isMenuVisible) }
    }

    /** A post of mine with these labels and an image whose dominant and dark vibrant colour is this HSL. */
    private fun post(title: String, labels: String, hsl: String) {
        // The body's artpost_ref is the key that the label and image calls below attach to.
        val ref = api.CREATE_POST(user.userRef, title, "d", "Ada", 2020, "oil", 1.0, 1.0, 1.0, 5.0,
            artpost_category = "Painting").execute().body()!!.artpost_ref
        // Labels go as one comma-separated string, matched against the labeler's words in the
        // label search.
        api.CREATE_LABEL(ref, labels).execute()
        // The same HSL text goes in the second and sixth places; the label tests pass an empty
        // one.
        api.ADD_POST_IMAGE(ref, "", hsl, "", "", hsl).execute()
    }

    /** Takes ColorActivity from the colour page's button through a camera shot of one flat colour. */
    private fun shoot(button: Int, color: Int): ColorActivity {
        // Without a camera that answers ACTION_IMAGE_CAPTURE, the app's resolveActivity check
        // fails and no shot is asked for.
        TestSupport.installCamera()
        page(R.id.menuColor, ColorFragment::class.java).requireView().findViewById<Button>(button).performClick()
        // The fragment only starts ColorActivity, so it is built here from the intent it sent;
        // started skips any other activities started before it.
        val activity = Robolectric.buildActivity(ColorActivity::class.java, TestSupport.started(ColorActivity::class.java)).setup().get()
        val shot = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.action)
        // Forty wide by twenty high, so the labeler sees a landscape picture.
        val bitmap = Bitmap.createBitmap(IntArray(40 * 20) { color }, 40, 20, Bitmap.Config.ARGB_8888)
        // The picture comes back in the "data" extra, where a camera puts its small result bitmap.
        shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, Intent().putExtra("data", bitmap))
        return activity
    }

    private fun titles(activity: ColorActivity): List<String> {
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerViewArtpostsColor)
        // A RecyclerView makes child views only when laid out, so without this childCount stays 0;
        // only rows that fit in 1080x1920 are read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        return (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.child_textView).text.toString() }
    }

    private fun ColorActivity.button(id: Int) = findViewById<Button>(id)

    @Test
    fun labelSearchPagesThroughMatchingPosts() {
        // The nanoTime suffix keeps these titles apart from those of any other test.
        val tag = "L" + System.nanoTime()
        post("$tag other", "Blue,Bright", "")
        for (i in 1..12) post("$tag $i", "Magenta,Dark,Landscape", "")
        // dark magenta 40x20: the labeler says Magenta, Dark, Landscape
        val activity = shoot(R.id.labelAnalysisButton, Color.rgb(100, 0, 100))
        waitFor("the first page") { titles(activity).isNotEmpty() }
        // Twelve posts match and "other" (Blue, Bright) does not; the first page holds ten, newest
        // first: 12 down to 3.
        assertEquals((12 downTo 3).map { "$tag $it" }, titles(activity))
        assertTrue(activity.button(R.id.rightColor).isEnabled)
        assertFalse(activity.button(R.id.leftColor).isEnabled)

        activity.button(R.id.rightColor).performClick()
        // The second page holds the two left over, so there is no further page.
        assertEquals(listOf("$tag 2", "$tag 1"), titles(activity))
        assertFalse(activity.button(R.id.rightColor).isEnabled)
        assertTrue(activity.button(R.id.leftColor).isEnabled)

        activity.button(R.id.leftColor).performClick()
        // Going back gives the full first page of ten again.
        assertEquals(10, titles(activity).size)
        assertFalse(activity.button(R.id.leftColor).isEnabled)
        assertTrue(activity.button(R.id.rightColor).isEnabled)
    }

    @Test
    fun colourSearchShowsPostsOfNearPaletteColours() {
        val tag = "C" + System.nanoTime()
        // The shot colour is HSL (300, 1.0, 0.196), because lightness is (100+0)/2/255; this post
        // is close to it, while the green one at hue 120 is far off.
        post("$tag near", "", "302.0, 0.95, 0.21")
        post("$tag green", "", "120.0, 0.5, 0.5")
        val activity = shoot(R.id.colorAnalysisButton, Color.rgb(100, 0, 100))
        waitFor("the matches") { titles(activity).isNotEmpty() }
        assertEquals(listOf("$tag near"), titles(activity).filter { it.startsWith(tag) })
        // ten or fewer matches: one page, no paging
        assertFalse(activity.button(R.id.rightColor).isEnabled)
        assertFalse(activity.button(R.id.leftColor).isEnabled)
    }

    @Test
    fun searchWithoutMatchesShowsNothing() {
        // no stored image has a colour near this bright cyan
        val activity = shoot(R.id.colorAnalysisButton, Color.rgb(150, 255, 255))
        // Nothing appears on success here, so there is no condition to wait for: about a second of
        // idling gives the search time to answer.
        repeat(50) { shadowOf(activity.mainLooper).idle(); Thread.sleep(20) }
        // A grid with no adapter means the activity never filled it.
        assertNull(activity.findViewById<RecyclerView>(R.id.recyclerViewArtpostsColor).adapter)
        assertFalse(activity.button(R.id.rightColor).isEnabled)
    }

    @Test
    fun feedbackSendsEmailChooserWithMessageAndRating() {
        val view = page(R.id.menuFeedback, FeedbackFragment::class.java).requireView()
        view.findViewById<EditText>(R.id.edit_text_message).setText("Lovely app")
        // A Float rating prints as "4.0" in the mail text.
        view.findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        view.findViewById<Button>(R.id.button_send).performClick()
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("message/rfc822", mail.type)
        // The message and the rating are joined by a blank line.
        assertEquals("Lovely app\n\n4.0", mail.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(listOf("feedback@mailbox.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    @Test
    fun helpButtonsOpenAndCloseTheirOwnAnswers() {
        val view = page(R.id.menuHelp, HelpFragment::class.java).requireView()
        val button = view.findViewById<Button>(R.id.button2down)
        button.performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.answer2).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.answer1).visibility)
        // createdFromResId tells which drawable the background was loaded from: the up arrow while
        // the answer is open.
        assertEquals(R.drawable.ic_arrow_drop_up_black_24dp, shadowOf(button.background).createdFromResId)
        button.performClick()
        assertEquals(View.GONE, view.findViewById<View>(R.id.answer2).visibility)
        assertEquals(R.drawable.ic_arrow_drop_down_black_24dp, shadowOf(button.background).createdFromResId)
    }
}
