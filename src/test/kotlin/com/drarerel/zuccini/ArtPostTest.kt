package com.drarerel.zuccini

import android.app.Activity
import android.content.ClipData
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drarerel.zuccini.TestSupport.api
import com.drarerel.zuccini.TestSupport.waitFor
import com.drarerel.zuccini.activity.ar.ArActivity
import com.drarerel.zuccini.activity.itemDescription.EditItemDescriptionActivity
import com.drarerel.zuccini.activity.itemDescription.ItemDescriptionActivity
import com.drarerel.zuccini.activity.login.LoggedInMainActivity
import com.drarerel.zuccini.activity.newArtpost.NewPostActivity
import com.drarerel.zuccini.activity.newArtpost.NewPostActivityDescription
import com.drarerel.zuccini.activity.newArtpost.NewPostActivityPicture
import com.drarerel.zuccini.activity.newArtpost.NewPostActivityPublish
import com.drarerel.zuccini.activity.profile.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.ref.WeakReference
import java.time.Duration

/** New art post: home + -> NewPostActivity -> Description -> Picture (gallery) -> Publish. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ArtPostTest.GalleryBitmaps::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ArtPostTest {

    /** Robolectric's MediaStore.getBitmap answers a blank 100x100 bitmap; a device decodes the picked picture. */
    @Implements(MediaStore.Images.Media::class)
    class GalleryBitmaps {
        companion object {
            /**
             * Reads the picked URI's bytes through the content resolver and decodes them, closing
             * the stream with use.
             */
            @JvmStatic @Implementation
            fun getBitmap(cr: ContentResolver, url: Uri): Bitmap = cr.openInputStream(url)!!.use { BitmapFactory.decodeStream(it) }
        }
    }

    @Before
    fun setUp() = TestSupport.startServer()

    /**
     * Fails at the !! when the previous step never started the class; the built activity gets that
     * started intent with its extras.
     */
    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls, TestSupport.started(cls)!!).setup().get()

    /** A PNG of one flat colour. */
    private fun png(color: Int, w: Int, h: Int): ByteArray =
        ByteArrayOutputStream().also { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    /** A picture the gallery hands back: a content Uri whose bytes the content resolver serves. */
    private fun picked(color: Int, w: Int, h: Int): Uri {
        // The PNG is encoded once. The supplier returns a new stream on every open, so the app can
        // read the picture more than once.
        val png = png(color, w, h)
        // The nanoTime path keeps each URI distinct, so the registrations for several pictures
        // never replace one another.
        val uri = Uri.parse("content://test.gallery/images/" + System.nanoTime())
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(png) }
        return uri
    }

    /**
     * Only shown TextViews count, which includes buttons and edit fields, since they extend
     * TextView.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.isShown) listOf(v.text.toString()) else emptyList()
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The layout pass is what makes RecyclerViews create their rows; before it, feed and comment
     * rows add no texts.
     */
    private fun screen(a: Activity): List<String> {
        val root = a.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return texts(root)
    }

    /** Fills the first screen and the description (none: Skip) and returns the picture screen. */
    private fun firstSteps(first: NewPostActivity, title: String, width: String, description: String?, fill: (NewPostActivity) -> Unit = {}): ActivityController<NewPostActivityPicture> {
        // Title and width are the only fields every caller fills; fill can add more before Next is
        // clicked.
        first.findViewById<EditText>(R.id.titleText_new_post).setText(title)
        first.findViewById<EditText>(R.id.widthText_new_post).setText(width)
        fill(first)
        first.findViewById<Button>(R.id.buttonNext).performClick()
        val second = open(NewPostActivityDescription::class.java)
        description?.let { second.findViewById<EditText>(R.id.description_field).setText(it) }
        // A null description takes the Skip button; any text, even an empty one, takes Next.
        second.findViewById<Button>(if (description == null) R.id.buttonSkip else R.id.buttonNext).performClick()
        // The controller is returned instead of the activity, so a caller can recreate the screen.
        return Robolectric.buildActivity(NewPostActivityPicture::class.java, TestSupport.started(NewPostActivityPicture::class.java)!!).setup()
    }

    /**
     * The user's own profile, viewed by that same user, gives the list of their posts.
     */
    private fun myPosts(me: Int) = api.getFullProfile(me, me).execute().body()!!.artworks.artposts

    /**
     * The other two colour arguments stay empty. The strings used below fit hue, saturation and
     * lightness: red gives 0.0, 1.0, 0.5; navy 0x000080 gives 240.0, 1.0, 0.25; green gives 120.0,
     * 1.0, 0.5.
     */
    private fun matched(dominant: String, darkVibrant: String) =
        api.GET_MATCHED_COLORS(dominant, darkVibrant, "", "").execute().body()!!.searchArtposts.map { it.artpost_ref }

    @Test
    fun newArtPostFromHomeIsPublished() {
        val me = TestSupport.logIn(TestSupport.newUser())
        val title = "Dawn " + System.nanoTime()
        val main = Robolectric.buildActivity(LoggedInMainActivity::class.java).setup().get()
        // the feed's rows reuse fragment_home (with its buttons): tap the page's own + button, drawn on top
        val home = main.supportFragmentManager.fragments[0].view as ViewGroup
        (0 until home.childCount).map(home::getChildAt).first { it.id == R.id.floatingActionButtonCreatePost }.performClick()

        // The width "30.456" has three decimals to test rounding, and spinner position 2 shows as
        // "Sculpture" in the preview below.
        val picture = firstSteps(open(NewPostActivity::class.java), title, "30.456", "A red morning") { first ->
            first.findViewById<EditText>(R.id.heightText_new_post).setText("40")
            first.findViewById<EditText>(R.id.artistNameText_new_post).setText("Ada")
            first.findViewById<EditText>(R.id.yearCreatedText_new_post).setText("1999")
            first.findViewById<EditText>(R.id.materialsText_new_post).setText("Oil")
            first.findViewById<Spinner>(R.id.categoryText_new_post).setSelection(2)
        }.get()
        picture.findViewById<Button>(R.id.buttonAddPicture).performClick()
        val pick = shadowOf(picture).nextStartedActivityForResult.intent
        // The picker is a GET_CONTENT request.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // a bright red landscape and a dark blue portrait: only the second has a dark vibrant swatch
        val clip = ClipData.newRawUri("pictures", picked(Color.RED, 40, 30)).apply { addItem(ClipData.Item(picked(0xFF000080.toInt(), 30, 40))) }
        // Several pictures come back in clipData rather than in data, the way a multiple pick
        // returns them.
        shadowOf(picture).receiveResult(pick, Activity.RESULT_OK, Intent().apply { clipData = clip })
        picture.findViewById<Button>(R.id.buttonNext).performClick()

        val publish = open(NewPostActivityPublish::class.java)
        val preview = screen(publish)
        // The preview rounds to two decimals: 30.456 becomes "30.46" and the height 40 becomes
        // "40.00".
        for (t in listOf(title, "Ada", "1999", "Oil", "30.46(W) x 40.00(H) cm", "Sculpture", "A red morning", me.userUsername))
            assertTrue("$t in $preview", t in preview)
        publish.findViewById<Button>(R.id.buttonPublish).performClick()
        // The publish screen finishes at once, before the server answers; the success toast comes
        // later.
        assertTrue(publish.isFinishing)
        waitFor("the published toast") { ShadowToast.showedToast("Published!") }

        // singleOrNull stays null until exactly one post exists, then the wait holds until both
        // pictures of that post are stored.
        waitFor("both pictures stored") { myPosts(me.userRef).singleOrNull()?.let { api.GET_ARTPOST_PHOTO(it.artpost_ref).execute().body()!!.listImages.size } == 2 }
        val ref = myPosts(me.userRef)[0].artpost_ref
        // Images get their own toast after the post itself.
        waitFor("the image toast") { ShadowToast.getTextOfLatestToast() == "Image Published!" }
        val stored = api.GET_FULLARTPOSTDESCRIPTION(me.userRef, ref).execute().body()!!
        // The stored width is the rounded 30.46, an empty depth is stored as -1.0, and the year
        // comes back as an Int.
        assertEquals(listOf(title, "A red morning", "Ada", 1999, "Oil", 30.46, 40.0, -1.0, "Sculpture"), with(stored) {
            listOf(artpost_title, artpost_description, artpost_artist, artpost_year, artpost_materials, artpost_width, artpost_height, artpost_depth, artpost_category) })
        // Each photo URL ends with "?alt=media". Uri.path leaves the query out, so the file check
        // sees the plain path.
        assertTrue(api.GET_ARTPOST_PHOTO(ref).execute().body()!!.listImages.all { java.io.File(Uri.parse(it).path!!).length() > 0 && it.endsWith("?alt=media") })
        // colours and labels came from each picture's own pixels
        assertTrue(ref in matched("0.0, 1.0, 0.5", "") && ref in matched("", "240.0, 1.0, 0.25"))
        // Colour and orientation labels, landscape from the 40x30 picture and portrait from the
        // 30x40 one, all point at the same post.
        for (label in listOf("Red", "Blue", "Landscape", "Portrait"))
            assertTrue(label, ref in api.GET_LABELS(label).execute().body()!!.searchArtposts.map { it.artpost_ref })

        // Publishing must have started the main screen for open to succeed. The feed fills from
        // the server, so the title is polled for.
        val feed = open(LoggedInMainActivity::class.java)
        assertTrue(TestSupport.started(NewPostActivityPublish::class.java) == null)
        waitFor("my post in the feed") { title in screen(feed) }
    }

    @Test
    @Config(qualifiers = "de-rDE")  // a locale writing decimals with a comma
    fun publishWithOnlyTitleWidthAndOneCameraShot() {
        val me = TestSupport.logIn(TestSupport.newUser())
        val controller = firstSteps(Robolectric.buildActivity(NewPostActivity::class.java).setup().get(), "Lone " + System.nanoTime(), "12.346", null)
        val picture = controller.get()
        val next = picture.findViewById<Button>(R.id.buttonNext)
        // With no picture chosen, Next stays disabled.
        assertFalse(next.isEnabled)
        picture.findViewById<Button>(R.id.buttonAddPicture).performClick()
        // Cancelling with nothing chosen keeps Next disabled.
        shadowOf(picture).receiveResult(shadowOf(picture).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertFalse(next.isEnabled)
        // a picture picked, then the picker opened again and cancelled: that empties the slots
        picture.findViewById<Button>(R.id.buttonAddPicture).performClick()
        shadowOf(picture).receiveResult(shadowOf(picture).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked(Color.RED, 20, 20)))
        assertTrue(next.isEnabled)
        picture.findViewById<Button>(R.id.buttonAddPicture).performClick()
        shadowOf(picture).receiveResult(shadowOf(picture).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertFalse(next.isEnabled)
        // Installing a camera lets the take-picture button start its activity.
        TestSupport.installCamera()
        picture.findViewById<Button>(R.id.buttonTakePicture).performClick()
        // The request code is kept so the result can be delivered to the recreated screen.
        val request = shadowOf(picture).nextStartedActivityForResult.requestCode
        // the device is turned while the camera is open, so the shot comes back to a new screen
        val turned = controller.recreate().get()
        val shot = Bitmap.createBitmap(IntArray(20 * 20) { Color.GREEN }, 20, 20, Bitmap.Config.ARGB_8888)
        // Delivers the result to the new instance with the old request code, as happens after a
        // rotation.
        shadowOf(turned).callOnActivityResult(request, Activity.RESULT_OK, Intent().putExtra("data", shot))
        // The new screen accepts the shot and enables Next.
        assertTrue(turned.findViewById<Button>(R.id.buttonNext).isEnabled)
        turned.findViewById<Button>(R.id.buttonNext).performClick()

        val offline = open(NewPostActivityPublish::class.java)
        // With no height, the size line shows the width alone, as "12.35(W) cm".
        assertTrue("12.35(W) cm" in screen(offline))
        // Empty optional fields hide their sections on the preview.
        for (id in listOf(R.id.artistLayout, R.id.yearLayout, R.id.materialsLayout, R.id.itemDescription))
            assertFalse(offline.findViewById<View>(id).isShown)
        // Publishing while offline shows the generic error and no success toast.
        TestSupport.offline { offline.findViewById<Button>(R.id.buttonPublish).performClick() }
        waitFor("the error toast") { ShadowToast.showedToast("Error, something weird happened try again") }
        assertFalse(ShadowToast.showedToast("Published!"))
        // Clicking Next again on the camera screen opens a new publish screen that still has the
        // shot.
        turned.findViewById<Button>(R.id.buttonNext).performClick()
        val publish = open(NewPostActivityPublish::class.java)
        publish.findViewById<Button>(R.id.buttonPublish).performClick()
        waitFor("the picture stored") { myPosts(me.userRef).singleOrNull()?.let { api.GET_ARTPOST_PHOTO(it.artpost_ref).execute().body()!!.listImages.size } == 1 }
        val stored = api.GET_FULLARTPOSTDESCRIPTION(me.userRef, myPosts(me.userRef)[0].artpost_ref).execute().body()!!
        // Untouched fields come back as defaults: empty strings, year 0, height and depth -1.0,
        // price 0.0, and "Painting" from the spinner's first position.
        assertEquals(listOf("", "", 0, "", 12.35, -1.0, -1.0, 0.0, "Painting"), with(stored) {
            listOf(artpost_description, artpost_artist, artpost_year, artpost_materials, artpost_width, artpost_height, artpost_depth, artpost_price, artpost_category) })
        // The green camera shot is matched by its dominant colour.
        assertTrue(stored.artpost_ref in matched("120.0, 1.0, 0.5", ""))
    }

    // ---- item page, comments, edit and delete ----

    private fun post(owner: Int, title: String): Int {
        // The seventh and eighth arguments come back as height 40.0 and width 30.0, shown as
        // "30.0(W) x 40.0(H) cm".
        val ref = api.CREATE_POST(owner, title, "Calm sea", "Ada", 2001, "Oil", 40.0, 30.0, -1.0, 0.0, 0, "Painting").execute().body()!!.artpost_ref
        // Two photos, 10 and 20 pixels wide, with empty colour arguments.
        for (n in 1..2) api.ADD_POST_IMAGE(ref, stored(10 * n), "", "", "", "").execute()
        return ref
    }

    /** A stored photo file of this width (10 high); its file: URL. */
    private fun stored(width: Int): String {
        val file = File(System.getProperty("zuccini.storage.dir"), "photos/${System.nanoTime()}.png").apply { parentFile!!.mkdirs() }
        file.writeBytes(png(Color.BLUE, width, 10))
        return Uri.fromFile(file).toString()
    }

    /** The width of the photo Picasso has drawn into this view; it hands decoded photos on in batches every 200 ms. */
    private fun drawnWidth(view: ImageView): Int {
        // Each poll moves the paused main looper clock on by 200 ms, so a pending Picasso batch
        // gets delivered.
        waitFor("the photo drawn") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); view.drawable is BitmapDrawable }
        // A width of 10 identifies the first stored photo, since the second is 20 wide.
        return (view.drawable as BitmapDrawable).bitmap.width
    }

    /**
     * Started only with the artpostRef extra; the controller is returned so tests can drive the
     * page's lifecycle.
     */
    private fun itemPage(ref: Int) = Robolectric.buildActivity(ItemDescriptionActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ItemDescriptionActivity::class.java).putExtra("artpostRef", ref)).setup()

    private fun loaded(page: ItemDescriptionActivity): ItemDescriptionActivity {
        // Photos and title arrive from separate replies, so the page counts as loaded only when
        // both are present.
        waitFor("the item page") { page.images.isNotEmpty() && page.findViewById<TextView>(R.id.itemTitle).text.isNotEmpty() }
        return page
    }

    private fun full(user: Int, ref: Int) = api.GET_FULLARTPOSTDESCRIPTION(user, ref).execute().body()!!

    @Test
    fun itemPageShowsThePostAndLikesAndSaves() {
        val owner = TestSupport.newUser(displayName = "Ada Owner")
        val title = "Sea " + System.nanoTime()
        val ref = post(owner.userRef, title)
        // This user saves the post while the owner likes and comments, so the counts are 1 and 1,
        // and this user has saved but not liked.
        val me = TestSupport.logIn(TestSupport.newUser())
        api.CREATE_SAVE(me.userRef, ref).execute()
        api.ADD_LIKE(owner.userRef, ref).execute()
        api.ADD_COMMENT(owner.userRef, ref, 0, "First", 0).execute()
        val page = loaded(itemPage(ref).get())

        val shown = screen(page)
        for (t in listOf(title, owner.userUsername, "Ada Owner", "Ada", "2001", "Oil", "30.0(W) x 40.0(H) cm", "Painting", "Calm sea",
                java.text.SimpleDateFormat("yyyy/MM/dd").format(java.util.Date())))
            assertTrue("$t in $shown", t in shown)
        assertEquals(listOf("1", "1"), listOf(R.id.postLikes, R.id.postComments).map { page.findViewById<TextView>(it).text.toString() })
        // The carousel's list matches the server's list, in the same order.
        assertEquals(api.GET_ARTPOST_PHOTO(ref).execute().body()!!.listImages, page.images)
        assertTrue(page.carouselView.isShown && page.carouselView.pageCount == 2)
        assertEquals(10, drawnWidth(page.carouselView.getChildAt(0) as ImageView))
        // The edit button is hidden because the viewer is not the owner.
        assertFalse(page.findViewById<View>(R.id.imageButtonEditPost).isShown)
        assertTrue(page.saved && !page.liked)

        page.findViewById<View>(R.id.imageButtonLikePost).performClick()
        // The save button toggles, so this tap removes the earlier save.
        page.findViewById<View>(R.id.imageButtonSavePost).performClick()
        waitFor("liked, unsaved") { full(me.userRef, ref).run { like_date != null && save_date == null } }
        page.findViewById<View>(R.id.imageButtonLikePost).performClick()
        // The second tap removes the like again, leaving only the owner's like, so the count is
        // back to 1.
        waitFor("unliked") { full(me.userRef, ref).run { like_date == null && number_of_likes == 1 } }

        // Tapping the name opens the owner's profile with the same three extras the artist cards
        // use.
        page.findViewById<View>(R.id.itemViewName).performClick()
        val profile = TestSupport.started(ProfileActivity::class.java)!!
        assertEquals(listOf<Any?>(owner.userRef, owner.userUsername, "Ada Owner"),
            listOf("userObjId", "userObjUserName", "userObjDisplayName").map { profile.extras!!.get(it) })
        page.findViewById<View>(R.id.buttonPreviewArt).performClick()
        val preview = Robolectric.buildActivity(ArActivity::class.java, TestSupport.started(ArActivity::class.java)).setup().get()
        // The preview gets the first photo, which is 10 pixels wide.
        assertEquals(10, drawnWidth(preview.findViewById(R.id.arImage)))
    }

    @Test
    fun ownerSeesEditButtonAndSoldState() {
        val me = TestSupport.logIn(TestSupport.newUser())
        val ref = post(me.userRef, "Sold " + System.nanoTime())
        // A purchase by another user, with the post ref passed as a string in the list.
        api.PAYMENT(TestSupport.newUser().userRef.toString(), listOf(ref.toString())).execute()
        val page = loaded(itemPage(ref).get())
        // The sold state arrives asynchronously, then the buy button reads "Sold" and is disabled.
        waitFor("the sold state") { page.findViewById<Button>(R.id.buttonBuyItem).text == "Sold" }
        assertFalse(page.findViewById<Button>(R.id.buttonBuyItem).isEnabled)
        // The owner sees the edit button even on a sold post.
        assertTrue(page.findViewById<View>(R.id.imageButtonEditPost).isShown)
    }

    /** The popup last shown; a device shows it only when it is put on a view of the page's window. */
    private fun popup(page: ItemDescriptionActivity): PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.also {
        // Reads the popup's private parent root field by reflection; the assertion fails if the
        // popup was attached to any other window.
        val parent = PopupWindow::class.java.getDeclaredField("mParentRootView").apply { isAccessible = true }.get(it) as WeakReference<*>
        assertSame(page.window.decorView, parent.get())
    }

    private fun options(page: ItemDescriptionActivity, button: Int) {
        // Opens the options popup, then clicks the given button inside it.
        page.findViewById<View>(R.id.imageButtonEditPost).performClick()
        popup(page).contentView.findViewById<View>(button).performClick()
    }

    @Test
    fun editThenDeleteMyPost() {
        val me = TestSupport.logIn(TestSupport.newUser())
        val ref = post(me.userRef, "Draft " + System.nanoTime())
        val controller = itemPage(ref)
        val page = loaded(controller.get())

        options(page, R.id.buttonEditPost)
        val edit = open(EditItemDescriptionActivity::class.java)
        // The edit screen preselects the stored category.
        assertEquals("Painting", edit.findViewById<Spinner>(R.id.categoryText_edit_post).selectedItem)
        edit.findViewById<EditText>(R.id.titleText_edit_post).setText("Final")
        edit.findViewById<EditText>(R.id.descriptionText_edit_post).setText("Stormy sea")
        edit.findViewById<Button>(R.id.buttonSubmit).performClick()
        // A successful save finishes the edit screen, so finishing is the sign that the update
        // worked.
        waitFor("the update") { edit.isFinishing }
        // Fields left alone keep their values, including the width of 30.0 and the year 2001.
        assertEquals(listOf("Final", "Stormy sea", 30.0, 40.0, -1.0, 2001), full(me.userRef, ref).run {
            listOf(artpost_title, artpost_description, artpost_width, artpost_height, artpost_depth, artpost_year) })
        // Hides the page and shows it again, as when returning from the edit screen; the new title
        // must then appear without a new page.
        controller.pause().stop().restart().start().resume()
        waitFor("the edited page") { page.findViewById<TextView>(R.id.itemTitle).text == "Final" }
        assertTrue(listOf("Stormy sea", "30.0(W) x 40.0(H) cm").all { it in screen(page) })

        options(page, R.id.buttonDeletePost)
        // Delete asks for a confirmation in a second popup.
        popup(page).contentView.findViewById<View>(R.id.confirmDeletePostButton).performClick()
        assertTrue(TestSupport.started(LoggedInMainActivity::class.java) != null)
        // After deletion the server no longer answers the description request successfully.
        waitFor("the post deleted") { !api.GET_FULLARTPOSTDESCRIPTION(me.userRef, ref).execute().isSuccessful }
        assertTrue(myPosts(me.userRef).isEmpty())
    }

    @Test
    fun editWithEmptyNumbersKeepsTheScreenWhileTheSaveFails() {
        val me = TestSupport.logIn(TestSupport.newUser())
        val ref = post(me.userRef, "Draft " + System.nanoTime())
        val page = loaded(itemPage(ref).get())
        options(page, R.id.buttonEditPost)
        val edit = open(EditItemDescriptionActivity::class.java)
        edit.findViewById<EditText>(R.id.yearCreatedText_edit_post).setText("")
        // Empty number fields are allowed: once saved, the year becomes 0 and the height -1.0.
        edit.findViewById<EditText>(R.id.heightText_edit_post).setText("")
        // While offline the save fails, the error toast shows, and the screen stays open for
        // another try.
        TestSupport.offline { edit.findViewById<Button>(R.id.buttonSubmit).performClick() }
        waitFor("the error toast") { ShadowToast.showedToast("Error, no data could be changed") }
        assertFalse(edit.isFinishing)
        edit.findViewById<Button>(R.id.buttonSubmit).performClick()
        waitFor("the update") { edit.isFinishing }
        // The second, online submit stores the defaults, and the width of 30.0 is unchanged.
        assertEquals(listOf(0, -1.0, 30.0), full(me.userRef, ref).run { listOf(artpost_year, artpost_height, artpost_width) })

        // the post is deleted elsewhere while it is being edited: the server refuses the update
        options(page, R.id.buttonEditPost)
        val again = open(EditItemDescriptionActivity::class.java)
        api.DELETE_ARTPOST(ref, me.userRef).execute()
        // Clears the earlier identical toast, so the wait below needs a new one.
        ShadowToast.reset()
        again.findViewById<Button>(R.id.buttonSubmit).performClick()
        waitFor("the error toast") { ShadowToast.showedToast("Error, no data could be changed") }
        assertFalse(again.isFinishing)
    }

    @Test
    fun itemPageWithoutNetworkSaysSoAndStillOpensThePreview() {
        val ref = post(TestSupport.newUser().userRef, "Far " + System.nanoTime())
        TestSupport.logIn(TestSupport.newUser())
        lateinit var page: ItemDescriptionActivity
        // The page is created while offline, so its first load fails.
        TestSupport.offline { page = itemPage(ref).get() }
        waitFor("the error toast") { ShadowToast.showedToast("Please Reload") }
        // The loading indicator is hidden even though the load failed.
        assertFalse(page.loader.isShown)
        page.findViewById<View>(R.id.buttonPreviewArt).performClick()
        // Without photos the preview gets no image URL and falls back to its bundled drawable.
        assertEquals(null, TestSupport.started(ArActivity::class.java)!!.getStringExtra("artImage"))
    }

    private fun comments(ref: Int, viewer: Int) = api.FIND_NEWEST_COMMENTS(ref, viewer).execute().body()!!.comments

    /** The comment rows of the item page, in list order. */
    private fun rows(page: ItemDescriptionActivity): List<View> {
        // Called for its layout pass, so the comment rows exist before they are read.
        screen(page)
        // The comments sit inside the first row of the outer list; an empty list means nothing has
        // been laid out yet.
        val rv = page.findViewById<RecyclerView>(R.id.rv_parent_comments).getChildAt(0)?.findViewById<RecyclerView>(R.id.rv_child_newest_comments)
            ?: return emptyList()
        return (0 until rv.childCount).map(rv::getChildAt)
    }

    /** Opens the item page the comment adapter started, once it lists n comments. */
    private fun reopened(n: Int) = loaded(open(ItemDescriptionActivity::class.java)).also { p -> waitFor("$n comments") { rows(p).size == n } }

    @Test
    fun commentReplyEditLikeAndDelete() {
        val ref = post(TestSupport.newUser().userRef, "Talk " + System.nanoTime())
        val me = TestSupport.logIn(TestSupport.newUser())
        val page = loaded(itemPage(ref).get())
        val field = page.findViewById<EditText>(R.id.insertCommentText)
        shadowOf(page).setCurrentFocus(field)  // the user taps the field
        field.setText("   ")
        // A comment of only spaces is not posted: the list below ends with one comment.
        page.findViewById<View>(R.id.submitCommentCheck).performClick()
        field.setText("Lovely light")
        page.findViewById<View>(R.id.submitCommentCheck).performClick()
        waitFor("my comment listed") { rows(page).size == 1 }
        assertEquals(listOf("Lovely light" to me.userRef), comments(ref, me.userRef).map { it.comment_text to it.comment_userid })
        // The field is cleared after a successful post.
        assertEquals("", field.text.toString())

        rows(page)[0].findViewById<View>(R.id.commentReplyAction).performClick()
        rows(page)[0].findViewById<EditText>(R.id.insertReplyText).setText("Thanks!")
        rows(page)[0].findViewById<View>(R.id.submitReplyCheck).performClick()
        // Replying reopens the item page, so the test continues on that new instance.
        val replied = reopened(2)
        val first = comments(ref, me.userRef)[0].comment_ref
        // A top-level comment has parent 0, and the reply's parent is the first comment's ref.
        assertEquals(listOf(0, first), comments(ref, me.userRef).map { it.comment_parent })

        rows(replied)[0].findViewById<View>(R.id.commentEditAction).performClick()
        rows(replied)[0].findViewById<EditText>(R.id.insertEditText).setText("Lovely morning light")
        rows(replied)[0].findViewById<View>(R.id.submitEditText).performClick()
        val edited = reopened(2)
        waitFor("the edit shown") { "Lovely morning light" in screen(edited) }
        // An edited comment shows a marker starting with "[edited ".
        assertTrue(screen(edited).any { it.startsWith("[edited ") })

        val like = rows(edited)[1].findViewById<View>(R.id.commentlikeImage)
        // Row 1 is the reply; each tap toggles its like count between 1 and 0.
        like.performClick()
        waitFor("the reply liked") { comments(ref, me.userRef)[1].number_of_comment_likes == 1 }
        like.performClick()
        waitFor("the reply unliked") { comments(ref, me.userRef)[1].number_of_comment_likes == 0 }

        // Deleting the top-level comment keeps its row with "[deleted]" in its first two texts and
        // user id 0, and the reply keeps its text.
        rows(edited)[0].findViewById<View>(R.id.deleteComment).performClick()
        val deleted = reopened(2)
        assertEquals(listOf(0, me.userRef), comments(ref, me.userRef).map { it.comment_userid })
        assertEquals(listOf("[deleted]", "[deleted]", "Thanks!"), texts(rows(deleted)[0]).take(2) + texts(rows(deleted)[1])[1])
    }

    @Test
    fun eachCommentRowKeepsItsOwnLikeAndOnlyMineOfferEditAndDelete() {
        val other = TestSupport.newUser()
        val ref = post(other.userRef, "Rows " + System.nanoTime())
        val me = TestSupport.logIn(TestSupport.newUser())
        api.ADD_COMMENT(me.userRef, ref, 0, "mine", 0).execute()
        api.ADD_COMMENT(other.userRef, ref, 0, "theirs", 0).execute()
        // One of the two comments starts with this user's like; the taps below must each change
        // only the comment in their own row.
        api.ADD_COMMENTLIKE(me.userRef, comments(ref, me.userRef)[0].comment_ref).execute()
        val page = loaded(itemPage(ref).get())
        waitFor("two comments") { rows(page).size == 2 }
        val (theirs, mine) = rows(page)
        // On the other user's comment, edit is invisible and delete is gone; on this user's
        // comment both are visible.
        assertEquals(listOf(View.INVISIBLE, View.GONE, View.VISIBLE, View.VISIBLE),
            listOf(theirs, mine).flatMap { r -> listOf(R.id.commentEditAction, R.id.deleteComment).map { r.findViewById<View>(it).visibility } })
        theirs.findViewById<View>(R.id.commentlikeImage).performClick()
        mine.findViewById<View>(R.id.commentlikeImage).performClick()
        waitFor("theirs unliked, mine liked") { comments(ref, me.userRef).map { it.number_of_comment_likes } == listOf(0, 1) }
    }
}
