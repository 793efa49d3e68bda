/*
 * Drives the logged-in main screen under Robolectric against the server started by TestSupport. It
 * covers tab and menu navigation, the home feed, discovery lists, search, notifications and the
 * wishlist. Each test seeds users, posts, likes, saves, comments and follows straight through api,
 * logs a user in, then builds LoggedInMainActivity with main() and reads the current page through
 * shown(). Lists are read only after lay() gives them a size, because a RecyclerView has no row
 * views before layout. texts() then flattens the visible TextViews of a row or page in tree order,
 * and row(), found() and photosFollowRows() build their checks on that list. Waiting goes through
 * waitFor, whose conditions poll the server or the views until the app's asynchronous calls have
 * answered.
 */
package com.drarerel.zuccini

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.TestSupport.api
import com.drarerel.zuccini.TestSupport.waitFor
import com.drarerel.zuccini.activity.itemDescription.ItemDescriptionActivity
import com.drarerel.zuccini.activity.login.LoggedInMainActivity
import com.drarerel.zuccini.activity.newArtpost.NewPostActivity
import com.drarerel.zuccini.activity.profile.ProfileActivity
import com.drarerel.zuccini.fragment.*
import com.drarerel.zuccini.model.entities.userprofile.User
import com.google.android.material.tabs.TabLayout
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BrowseTest {

    /**
     * A getter, so each use asks Robolectric for the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestSupport.startServer()

    /**
     * Creates a post with fixed details, the artist field "Painter" and the given price, and
     * returns its artpost_ref. The !! fails the test at once if the server answers with no body.
     */
    private fun post(owner: User, title: String, price: Double = 10.0): Int = api.CREATE_POST(owner.userRef, title,
        "d", "Painter", 2020, "oil", 1.0, 1.0, 1.0, price, 1, "Painting").execute().body()!!.artpost_ref

    /**
     * toggle is set on the activity instance before setup(), so the value is already in place when
     * setup() runs create, start and resume.
     */
    private fun main(toggle: Boolean = false, intent: Intent = Intent(app, LoggedInMainActivity::class.java)) =
        Robolectric.buildActivity(LoggedInMainActivity::class.java, intent).apply { get().toggle = toggle }.setup().get()

    /** The fragment the pager shows now. */
    private fun shown(a: LoggedInMainActivity): Fragment {
        // The condition is already true, so this call only gives pending main looper work, such as
        // the pager's fragment changes, a turn before the fragments are read.
        waitFor("the page") { true }
        // The pager gives a visible menu only to the fragment of its current page, so single()
        // picks the page now shown. It throws if no fragment qualifies, or if more than one does.
        return a.supportFragmentManager.fragments.single { it.isMenuVisible }
    }

    private fun lay(v: View) {
        // Measures and lays out at exactly 1080 by 3000 px. Without a layout pass a RecyclerView
        // has no child views, so every text or row lookup would find nothing.
        v.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(3000, EXACTLY)); v.layout(0, 0, 1080, 3000)
    }

    private fun texts(v: View): List<String> = when {
        // A view that is INVISIBLE or GONE is skipped along with all its children, so hidden
        // buttons and collapsed sections add no text.
        v.visibility != View.VISIBLE -> emptyList()
        // A TextView, which includes EditText and Button, gives its own text and is not searched
        // further.
        v is TextView -> listOf(v.text.toString())
        // Children are walked in order, so the list keeps the tree order that assertions such as
        // the card's six texts depend on.
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row of this list (laid out first) that shows this text. */
    private fun row(list: RecyclerView, text: String): View {
        // Lays the list out first, so that its visible rows exist as children.
        lay(list)
        // Only rows attached now are searched, so a row outside the 3000 px window is not found.
        // first() throws when no row holds the text.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
    }

    /**
     * Typed lookup of a RecyclerView by id, searching v and its descendants.
     */
    private fun rv(v: View, id: Int): RecyclerView = v.findViewById(id)

    /** The home feed's cards: one outer row holding the inner list. */
    private fun cards(feed: RecyclerView) = rv(feed.also(::lay).getChildAt(0), R.id.rv_home_page).also(::lay)

    /** The page's own button: each feed row inflates fragment_home too, with buttons of its own that do nothing. */
    private fun fab(home: View, id: Int) = (home as ViewGroup).run { (0 until childCount).map(::getChildAt).first { it.id == id } }

    /**
     * Creates n fresh users on the server through TestSupport.newUser, one after another.
     */
    private fun users(n: Int) = (1..n).map { TestSupport.newUser() }

    /** The search page, with this term typed and the keyboard's search action pressed. */
    private fun search(term: String): View {
        // Starts a fresh main activity on every call, so each search gets its own page.
        val a = main()
        // The search button moves the pager to the search page, which shown() then returns.
        a.findViewById<View>(R.id.searchImageButton).performClick()
        val page = shown(a).requireView()
        // The term is set before the action, and onEditorAction fires IME_ACTION_SEARCH as if the
        // keyboard key had been pressed.
        page.findViewById<EditText>(R.id.search_bar).apply { setText(term); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        return page
    }

    /** A stored profile photo, 7 px wide; its file: URL. */
    private fun photo(): String {
        // Writes under the directory named by the zuccini.storage.dir system property. The
        // nanoTime file name keeps each photo distinct, and mkdirs creates the photos folder when
        // it is absent.
        val file = File(System.getProperty("zuccini.storage.dir"), "photos/${System.nanoTime()}.png").apply { parentFile!!.mkdirs() }
        // The 7 px width is the marker that drawsPhoto looks for, telling a loaded stored photo
        // apart from any other drawable.
        file.outputStream().use { Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Returned as a file: URI string, the form passed to ADD_PROFILE_IMAGE.
        return Uri.fromFile(file).toString()
    }

    /**
     * True only when the ImageView holds a BitmapDrawable whose bitmap is 7 px wide. Any other
     * drawable, or no drawable, gives false through the safe calls.
     */
    private fun drawsPhoto(row: View, image: Int) = (row.findViewById<ImageView>(image).drawable as? BitmapDrawable)?.bitmap?.width == 7

    /**
     * Once every photo is drawn, shows the list one row high with no view cache and scrolls it row by
     * row, so each row comes in bound into a view another row has left: a row draws the stored photo
     * exactly when its texts name someone in [withPhoto].
     */
    private fun photosFollowRows(list: RecyclerView, image: Int, withPhoto: Set<String>) {
        // Reads the rows attached at this moment, a set that changes after every scroll.
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
        // A row should show a photo when any of its texts is one of the given names.
        fun hasPhoto(row: View) = texts(row).any { it in withPhoto }
        // Each try runs the main looper for 200 ms so image loads can finish, lays the list out
        // again, then checks that every row expected to draw a photo does.
        waitFor("the photos") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); lay(list); rows().filter(::hasPhoto).all { drawsPhoto(it, image) } }
        // With no view cache, a row that scrolls away is recycled at once. The next row is then
        // bound into a view that may still hold an earlier photo.
        list.setItemViewCacheSize(0)
        // The first row's height sets the window, so about one row is attached at a time.
        val h = list.getChildAt(0).height
        // Lays the list out again, now only h px tall.
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(h, EXACTLY)); list.layout(0, 0, 1080, h)
        // One step per adapter item carries every item through the window. Each assertion's
        // message is the row's texts, which names the failing row.
        repeat(list.adapter!!.itemCount) {
            rows().forEach { assertEquals(texts(it).toString(), hasPhoto(it), drawsPhoto(it, image)) }
            list.scrollBy(0, h)
        }
    }

    /**
     * Lays out the page, reads the result grid and keeps only texts that begin with term, so
     * headings, counts and buttons drop out. The size is the number of results on the current
     * page.
     */
    private fun found(page: View, term: String) = texts(rv(page.also(::lay), R.id.recyclerViewArtposts)).filter { it.startsWith(term) }

    /**
     * Walks the four tabs, the menu tab and the search button, then checks that a filterValue
     * extra lands on the search page with the toggle off and with it on.
     */
    @Test
    fun mainScreenTabsMenuAndDiscoveryFilter() {
        TestSupport.logIn(TestSupport.newUser())
        val a = main()
        val tabs = a.findViewById<TabLayout>(R.id.tabs)
        val menu = a.findViewById<View>(R.id.sub_item)
        val pages = listOf(HomeFragment::class, DiscoveryFragment::class, NotificationFragment::class, ProfileFragment::class)
        // Tabs are selected from 3 down to 0 because the pager starts on page 0. Going downward
        // makes every selection a real change, the last one back to home.
        for (i in 3 downTo 0) {
            tabs.getTabAt(i)!!.select()
            assertEquals(pages[i], shown(a)::class)
        }
        // Each pair is a menu row and the fragment that clicking it must show.
        for ((row, page) in listOf(R.id.menuWishlist to WishlistFragment::class, R.id.menuProfile to ProfileFragment::class,
                R.id.menuSetting to SettingsFragment::class, R.id.menuNotification to NotificationFragment::class,
                R.id.menuFeedback to FeedbackFragment::class, R.id.menuDiscovery to DiscoveryFragment::class,
                R.id.menuHelp to HelpFragment::class, R.id.menuColor to ColorFragment::class, R.id.menuHome to HomeFragment::class)) {
            // Tab index 4 opens the menu, so the menu is visible before every click and GONE again
            // after it.
            tabs.getTabAt(4)!!.select()
            assertEquals(View.VISIBLE, menu.visibility)
            a.findViewById<View>(row).performClick()
            assertEquals(page, shown(a)::class)
            assertEquals(View.GONE, menu.visibility)
        }
        a.findViewById<View>(R.id.searchImageButton).performClick()
        assertEquals(SearchFragment::class, shown(a)::class)
        // With toggle off, the default, the menuTranasction row stays GONE.
        assertEquals(View.GONE, a.findViewById<View>(R.id.menuTranasction).visibility)

        // Worked case: with toggle false the filter lands on pager page 4, and with toggle true on
        // page 5. In both cases the page shown is SearchFragment.
        for ((toggle, page) in listOf(false to 4, true to 5)) {
            val f = main(toggle, Intent(app, LoggedInMainActivity::class.java).putExtra("filterValue", "newest"))
            assertEquals(page, f.findViewById<ViewPager>(R.id.view_pager).currentItem)
            assertEquals(SearchFragment::class, shown(f)::class)
            // Once routed, the stored filterValue is left empty.
            assertEquals("", SharedPrefManager.getInstance(app).filterValue)
        }
    }

    /**
     * Seeds another user's post with one like and one comment, plus a post of my own. It then
     * checks the card, the like and save toggles, refresh and the page's two buttons.
     */
    @Test
    fun homeFeedLikeSaveRefreshAndOpen() {
        val artist = TestSupport.newUser(); val other = TestSupport.newUser()
        val me = TestSupport.logIn(TestSupport.newUser())
        val title = "Feed " + System.nanoTime()
        val ref = post(artist, title)
        // My own post must not reach my feed, as checked below.
        post(me, "Mine $title")
        // One like and one comment from a third user make the card's two counts read 1 and 1.
        api.ADD_LIKE(other.userRef, ref).execute()
        api.ADD_COMMENT(other.userRef, ref, 0, "nice", 0).execute()
        val home = shown(main()).requireView()
        val feed = rv(home, R.id.rv_home_page)
        // The feed's adapter exists only after the server answers, so rows are read after that.
        waitFor("the feed") { feed.adapter != null }
        val card = row(cards(feed), title)
        // Worked trace of the card's texts in order: the artist field "Painter" from post(), an
        // empty text, the age, like count 1, comment count 1, then the title.
        assertEquals(listOf("Painter", "", "Less than a day ago", "1", "1", title), texts(card))
        assertTrue(texts(cards(feed)).none { it == "Mine $title" })

        // Reads the post as the logged-in user sees it. like_date and save_date are set only while
        // that user likes or saves it.
        fun state() = api.GET_FULLARTPOSTDESCRIPTION(me.userRef, ref).execute().body()!!
        // Each button is pressed twice, and the server state is polled after each press, so the
        // like and the save are both turned on and back off.
        card.findViewById<View>(R.id.home_like).performClick()
        assertEquals("Liked clicked", ShadowToast.getTextOfLatestToast())
        waitFor("the like") { state().like_date != null }
        card.findViewById<View>(R.id.home_like).performClick()
        waitFor("the unlike") { state().like_date == null }
        card.findViewById<View>(R.id.home_save).performClick()
        waitFor("the save") { state().save_date != null }
        card.findViewById<View>(R.id.home_save).performClick()
        waitFor("the unsave") { state().save_date == null }

        val newer = "Newer $title"
        post(artist, newer)
        // The page's own refresh button, not a copy inside a feed row, must bring the newer post
        // into the cards.
        fab(home, R.id.fabRefresh).performClick()
        waitFor("the refreshed feed") { newer in texts(cards(feed)) }
        // Clicking the card opens the item page with the post's ref in the artpostRef extra.
        row(cards(feed), title).performClick()
        assertEquals(ref, TestSupport.started(ItemDescriptionActivity::class.java)!!.getIntExtra("artpostRef", 0))
        fab(home, R.id.floatingActionButtonCreatePost).performClick()
        assertNotNull(TestSupport.started(NewPostActivity::class.java))
    }

    /**
     * Gives each discovery list a post that is sure to come first, then checks the lists, their
     * clicks, and the arrows that open filtered lists.
     */
    @Test
    fun discoveryListsOpenProfileItemAndFilteredLists() {
        val artist = TestSupport.newUser(displayName = "Star Painter")
        // Three users follow the artist. ADD_DELETE_FOLLOW takes the followed user first.
        users(3).forEach { api.ADD_DELETE_FOLLOW(artist.userRef, it.userRef).execute() }
        // Each title gets a nanoTime suffix, so a list's top entry can be told apart from posts
        // left by earlier tests.
        val (loved, kept, fresh) = listOf("Loved", "Kept", "Fresh").map { it + System.nanoTime() }
        val lovedRef = post(artist, loved); val keptRef = post(artist, kept); post(artist, fresh)
        val fans = users(3)
        // Three likes make loved the most liked, and two saves make kept the most saved. fresh,
        // made last, is the newest.
        fans.forEach { api.ADD_LIKE(it.userRef, lovedRef).execute() }
        fans.take(2).forEach { api.CREATE_SAVE(it.userRef, keptRef).execute() }
        TestSupport.logIn(TestSupport.newUser())

        val a = main()
        a.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        val page = shown(a).requireView()
        val ids = listOf(R.id.rv_parent_artists, R.id.rv_parent_popular, R.id.rv_parent_selection, R.id.rv_parent_newest_artworks)
        // The four lists load separately, so every adapter must exist before the page is laid out
        // and read.
        waitFor("the four lists") { ids.all { rv(page, it).adapter != null } }
        lay(page)
        val (artists, popular, selection, newest) = ids.map { rv(page, it) }
        // Each list's texts begin with its heading, followed by its first post.
        assertEquals(listOf("Most Popular", loved), texts(popular).take(2))
        assertEquals(listOf("Zuccini's Selection", kept), texts(selection).take(2))
        assertEquals(listOf("Newest Artworks", fresh), texts(newest).take(2))
        // The artists list holds its own inner list, which is searched for the display name.
        val star = row(rv(artists, R.id.rv_child_artists), "Star Painter")
        assertEquals(listOf("Star Painter", artist.userUsername), texts(star))
        star.performClick()
        // A click on an artist opens ProfileActivity with the user's ref under userObjId.
        assertEquals(artist.userRef, TestSupport.started(ProfileActivity::class.java)!!.getIntExtra("userObjId", 0))
        row(rv(popular, R.id.rv_child_popular), loved).performClick()
        assertEquals(lovedRef, TestSupport.started(ItemDescriptionActivity::class.java)!!.getIntExtra("artpostRef", 0))

        // Each arrow starts a new LoggedInMainActivity. The test builds that activity from the
        // started intent and expects its grid to open with the same post that heads the arrow's
        // list.
        for ((arrow, first) in listOf(R.id.buttonArrow_popular to loved, R.id.buttonArrow_selection to kept, R.id.buttonArrow_newest to fresh)) {
            page.findViewById<View>(arrow).performClick()
            val filtered = shown(main(intent = TestSupport.started(LoggedInMainActivity::class.java)!!)).requireView()
            val grid = rv(filtered, R.id.recyclerViewArtposts)
            waitFor("the filtered list") { grid.adapter != null }
            assertEquals(first, texts(grid.also(::lay))[0])
            // In a filtered list the search bar is GONE.
            assertEquals(View.GONE, filtered.findViewById<View>(R.id.search_bar).visibility)
        }

        // the filtered list left for the help page before its posts come back (the profile page
        // beside it, which the help page leaves too, loaded first)
        val left = main()
        left.findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        // Waits for the ProfileFragment next to tab 2 to get its artworks adapter, so that load is
        // done before the filter is routed.
        waitFor("the profile") { left.supportFragmentManager.fragments.any { it is ProfileFragment && rv(it.requireView(), R.id.rv_my_artworks).adapter != null } }
        left.routeDiscoveryFilter("mostLoved")
        // The SearchFragment's view is kept so it can still be checked after its page is left.
        val gone = left.supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single().requireView()
        left.findViewById<View>(R.id.menuHelp).performClick()
        // Passes once the filtered posts reach the view of the page that was left.
        waitFor("the posts") { rv(gone, R.id.recyclerViewArtposts).adapter != null }
    }

    /**
     * Twelve posts share one term, so results span two pages of 10 and 2. Likes, comments and
     * prices make each sort order start with a different post.
     */
    @Test
    fun searchTermCountsSortAndPages() {
        val t = "Srch" + System.nanoTime()
        val artist = TestSupport.newUser(); val fans = users(2)
        // Worked numbers: (it * 5) % 12 + 1 for it = 1..12 gives 6, 11, 4, 9, 2, 7, 12, 5, 10, 3,
        // 8, 1. Posts are made in that order, p6 first and p1 last, each priced at its own number.
        val refs = (1..12).map { (it * 5) % 12 + 1 }.map { post(artist, "$t p$it", it.toDouble()) }
        // refs[0] is p6 and gets two likes, and refs[2] is p4 and gets two comments.
        fans.forEach { api.ADD_LIKE(it.userRef, refs[0]).execute(); api.ADD_COMMENT(it.userRef, refs[2], 0, "c", 0).execute() }
        // refs[1], which is p11, gets one like, placing it second by likes.
        api.ADD_LIKE(fans[0].userRef, refs[1]).execute()
        TestSupport.logIn(TestSupport.newUser())

        val page = search(t)
        // The count text is polled because results arrive asynchronously. Twelve posts give "12
        // Results".
        waitFor("the results") { page.findViewById<TextView>(R.id.searchResultCount).text == "12 Results" }
        assertEquals("Search Results for : $t", page.findViewById<TextView>(R.id.searchResultText).text)
        assertEquals(10, found(page, t).size)
        val right = page.findViewById<View>(R.id.right)
        // Right moves to page two, which holds the last 2 results, and becomes disabled there.
        right.performClick()
        assertEquals(2, found(page, t).size)
        assertFalse(right.isEnabled)
        val spinner = page.findViewById<Spinner>(R.id.spinnerSort)
        // Spinner position and expected first titles: 1 gives p12, the highest price. 0 gives p1,
        // the lowest price and also the last made. 2 gives p6 then p11, with 2 likes and 1 like. 3
        // gives p4, the most commented.
        for ((order, first) in listOf(1 to listOf("p12"), 0 to listOf("p1"), 2 to listOf("p6", "p11"), 3 to listOf("p4"))) {
            spinner.setSelection(order)
            // Layout comes before the wait, so the grid shows the new order when it is checked.
            lay(page); waitFor("the sort") { true }
            assertEquals(first.map { "$t $it" }, found(page, t).take(first.size))
        }
        // After a sort, right is enabled again, and one more click again shows the 2 results of
        // the last page.
        assertTrue(right.isEnabled && right.isClickable)
        right.performClick()
        assertEquals(2, found(page, t).size)
        page.findViewById<View>(R.id.left).performClick()
        assertEquals(10, found(page, t).size)
    }

    /**
     * Covers the empty-term error, a term with no match, artist results paged ahead of posts along
     * with their photos, an artist click, and a search page left before its answer.
     */
    @Test
    fun searchEmptyTermNoResultAndArtistsPagedBeforePosts() {
        TestSupport.logIn(TestSupport.newUser())
        val empty = search("")
        // An empty term puts the error on the search bar itself.
        assertEquals("The field must not be empty", empty.findViewById<EditText>(R.id.search_bar).error)
        val none = search("Nothing" + System.nanoTime())
        waitFor("no results") { none.findViewById<TextView>(R.id.searchResultText).text == "No results found" }

        val u = "Who" + System.nanoTime()
        // Eleven users share the term in their display names, one more than a page holds.
        val artists = (1..11).map { TestSupport.newUser(displayName = "$u $it") }
        // Only the first four get a stored 7 px photo, so photosFollowRows can tell which rows
        // must draw one.
        artists.take(4).forEach { api.ADD_PROFILE_IMAGE(it.userRef, photo()).execute() }
        // One post also matches the term.
        post(artists[0], "$u post")
        val page = search(u)
        // The count reads 11, the artists alone, with the matching post not counted.
        waitFor("the artists") { page.findViewById<TextView>(R.id.searchResultCount).text == "11 Results" }
        // With artist results the sort spinner is INVISIBLE.
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.spinnerSort).visibility)
        val first = found(page, u)
        assertEquals(10, first.size)
        // Rows bound into recycled views must draw a photo only for the four artists who have one.
        photosFollowRows(rv(page, R.id.recyclerViewArtposts), R.id.child_imageView_searched_artists, artists.take(4).map { it.userDisplayname }.toSet())
        page.findViewById<View>(R.id.right).performClick()
        val second = found(page, u)
        // The two pages together hold exactly the 11 names, and no post title among them.
        assertEquals((1..11).map { "$u $it" }.toSet(), (first + second).toSet())
        // Clicking a name on page two opens that artist's profile. The artist is matched by
        // display name to the created user's ref.
        row(rv(page, R.id.recyclerViewArtposts), second[0]).findViewById<View>(R.id.artistTextName_featured_artists).performClick()
        assertEquals(artists.single { it.userDisplayname == second[0] }.userRef,
            TestSupport.started(ProfileActivity::class.java)!!.getIntExtra("userObjId", 0))

        // the search page left for the help page before the answer comes
        val gone = search(u)
        (gone.context as LoggedInMainActivity).findViewById<View>(R.id.menuHelp).performClick()
        // Waits until both the count and the adapter have reached the view of the page that was
        // left.
        waitFor("the answer") { gone.findViewById<TextView>(R.id.searchResultCount).text == "11 Results" && rv(gone, R.id.recyclerViewArtposts).adapter != null }
    }

    /**
     * Gives one post a like, a save and a comment, and its owner a follower, each from a different
     * user named Fan 1 to Fan 4. It then checks the owner's notification rows and what their
     * clicks open.
     */
    @Test
    fun notificationsShowWhoActedAndOpen() {
        val owner = TestSupport.newUser(); val ref = post(owner, "Noted")
        val (liker, saver, commenter, follower) = (1..4).map { TestSupport.newUser(displayName = "Fan $it") }
        api.ADD_LIKE(liker.userRef, ref).execute(); api.CREATE_SAVE(saver.userRef, ref).execute()
        // ADD_DELETE_FOLLOW(owner, follower) makes follower follow owner.
        api.ADD_COMMENT(commenter.userRef, ref, 0, "wow", 0).execute(); api.ADD_DELETE_FOLLOW(owner.userRef, follower.userRef).execute()
        // Only the commenter and the follower get stored photos.
        listOf(commenter, follower).forEach { api.ADD_PROFILE_IMAGE(it.userRef, photo()).execute() }
        TestSupport.logIn(owner)
        val a = main()
        a.findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        val outer = rv(shown(a).requireView(), R.id.rv_notifications)
        waitFor("the notifications") { outer.adapter != null }
        // The outer list's first row holds the inner list, which uses the same id.
        val list = rv(outer.also(::lay).getChildAt(0), R.id.rv_notifications)
        for ((who, what) in listOf(liker to "liked your post", saver to "saved your post",
                commenter to "commented on your post", follower to "started following you"))
            // Each row, found by username, reads the username, the action text and View.
            assertEquals(listOf(who.userUsername, what, "View"), texts(row(list, who.userUsername)))

        // On a post notification, View opens the item page for that post.
        row(list, liker.userUsername).findViewById<View>(R.id.buttonViewPostOrProfile).performClick()
        assertEquals(ref, TestSupport.started(ItemDescriptionActivity::class.java)!!.getIntExtra("artpostRef", 0))
        // The username opens the acting user's profile and passes the display name. The liker is
        // the first user created, Fan 1.
        row(list, liker.userUsername).findViewById<View>(R.id.usernameNotifications).performClick()
        assertEquals("Fan 1", TestSupport.started(ProfileActivity::class.java)!!.getStringExtra("userObjDisplayName"))
        // On a follow notification, View opens the follower's profile instead of a post.
        row(list, follower.userUsername).findViewById<View>(R.id.buttonViewPostOrProfile).performClick()
        assertEquals(follower.userRef, TestSupport.started(ProfileActivity::class.java)!!.getIntExtra("userObjId", 0))
        // Rows for the commenter and the follower must draw their stored photos and the other rows
        // must not, however the views are recycled.
        photosFollowRows(list, R.id.profilePictureNotifications, setOf(commenter.userUsername, follower.userUsername))
    }

    /**
     * Saves 11 of 12 posts as the logged-in user. It then checks the wishlist's pages of 10 and 1,
     * opens a saved post, and leaves the page before its data returns.
     */
    @Test
    fun wishlistPagesMySavedPosts() {
        val artist = TestSupport.newUser(); val me = TestSupport.logIn(TestSupport.newUser())
        val t = "Wish" + System.nanoTime()
        val refs = (1..11).map { post(artist, "$t $it") }
        refs.forEach { api.CREATE_SAVE(me.userRef, it).execute() }
        // This post is not saved, so its title must never appear.
        post(artist, "$t unsaved")
        val a = main()
        a.findViewById<TabLayout>(R.id.tabs).getTabAt(4)!!.select()
        a.findViewById<View>(R.id.menuWishlist).performClick()
        val page = shown(a).requireView()
        val grid = rv(page, R.id.recyclerViewArtpostsSave)
        waitFor("the saves") { grid.adapter != null }
        // Titles are read after layout and filtered to the term, which leaves only this test's
        // saved posts.
        fun titles() = texts(grid.also(::lay)).filter { it.startsWith(t) }
        val first = titles()
        page.findViewById<View>(R.id.rightSave).performClick()
        // Eleven saves split into pages of 10 and 1.
        assertEquals(listOf(10, 1), listOf(first.size, titles().size))
        assertEquals((1..11).map { "$t $it" }.toSet(), (first + titles()).toSet())
        // On the last page the right button is disabled.
        assertFalse(page.findViewById<View>(R.id.rightSave).isEnabled)
        page.findViewById<View>(R.id.leftSave).performClick()
        row(grid.also(::lay), first[0]).performClick()
        // Worked case: a title ending in 3 maps back to refs[2], the ref of the third post made.
        assertEquals(refs[first[0].substringAfterLast(' ').toInt() - 1],
            TestSupport.started(ItemDescriptionActivity::class.java)!!.getIntExtra("artpostRef", 0))

        // the wishlist opened again and left for the help page before the saves come back
        a.findViewById<View>(R.id.menuHelp).performClick()
        a.findViewById<View>(R.id.menuWishlist).performClick()
        // Opening the wishlist again creates a new WishlistFragment, and single() requires exactly
        // one of them.
        val gone = a.supportFragmentManager.fragments.filterIsInstance<WishlistFragment>().single().requireView()
        a.findViewById<View>(R.id.menuHelp).performClick()
        // Passes once the saves reach the view of the fragment that was left.
        waitFor("the saves") { rv(gone, R.id.recyclerViewArtpostsSave).adapter != null }
    }
}
