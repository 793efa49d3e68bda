/*
 * Robolectric tests that drive the auction screens of the app against the server that TestSupport
 * starts before each test, checking both what the views show and what the server stores. Users,
 * posts and pages come from the ShopTest helpers. Auctions are made either through the
 * NewAuctionActivity form or directly with api.CREATE_AUCTION, using an expiry string built by
 * utc(). Activities opened by a click are rebuilt from the intent that next() captures, and
 * asynchronous results are polled with waitFor. PaymentsStandIn.approveNextPayment(PAID) must be
 * called before a bid or buyout click for that payment to go through; without it the bid stays
 * unpaid.
 */
package com.drarerel.zuccini

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.drarerel.zuccini.ShopTest.Companion.PAID
import com.drarerel.zuccini.ShopTest.Companion.itemPage
import com.drarerel.zuccini.ShopTest.Companion.mainPage
import com.drarerel.zuccini.ShopTest.Companion.post
import com.drarerel.zuccini.ShopTest.Companion.settle
import com.drarerel.zuccini.ShopTest.Companion.texts
import com.drarerel.zuccini.TestSupport.api
import com.drarerel.zuccini.TestSupport.waitFor
import com.drarerel.zuccini.activity.auction.BidActivity
import com.drarerel.zuccini.activity.auction.NewAuctionActivity
import com.drarerel.zuccini.activity.auction.WonAuctionActivity
import com.drarerel.zuccini.activity.login.LoggedInMainActivity
import com.drarerel.zuccini.activity.profile.ProfileActivity
import com.google.android.gms.wallet.PaymentsStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.TimeZone
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class AuctionTest {

    /**
     * Runs before every test, so each test begins by calling TestSupport.startServer.
     */
    @Before
    fun setUp() = TestSupport.startServer()

    @Test
    fun newAuctionFromMyItemPageThenListAndBid() {
        val owner = TestSupport.logIn(TestSupport.newUser())
        val p = post(owner, "Auction Lake", 200.0)
        val create = itemPage(p).findViewById<Button>(R.id.buttonCreateAuction)
        assertEquals(View.VISIBLE, create.visibility)
        create.performClick()
        val form = Robolectric.buildActivity(NewAuctionActivity::class.java, next(NewAuctionActivity::class.java)).setup().get()
        val start = form.findViewById<EditText>(R.id.startingBidPrice)
        // A start of 250 is above the post price of 200, so the form refuses it and the toast is
        // already there right after the click.
        start.setText("250")
        form.findViewById<Button>(R.id.buttonSubmitAuction).performClick()
        assertEquals("The minimal bidding price must be less then the artpost price", toast())
        start.setText("50")
        // The check below expects an expiry about seven days out, 7 * 86_400_000 = 604_800_000 ms,
        // so spinner index 1 is expected to select seven days.
        form.findViewById<Spinner>(R.id.spinnerTime).setSelection(1)
        form.findViewById<Button>(R.id.buttonSubmitAuction).performClick()
        waitFor("the auction") { form.isFinishing }
        assertEquals("Auction successfully created", toast())
        val made = api.GET_ALL_AUCTIONS().execute().body()!!.auctions.single { it.auction_artpost_id == p }
        assertEquals(50.0, made.auction_starting_bid, 0.0)
        assertTrue(abs(made.auction_expiration_time.time - System.currentTimeMillis() - 7 * 86_400_000L) < 60_000)
        // The same item page is reused, and a second create tap must be refused now that the
        // server holds an auction for this post.
        create.performClick()
        waitFor("the refusal") { toast() == "An auction for this item already exists" }

        val bidder = TestSupport.logIn(TestSupport.newUser())
        // Page index 8 of the main pager holds the auction list; the last test switches the pager
        // to the same index.
        val list = mainPage(8).findViewById<RecyclerView>(R.id.recyclerViewAuctions)
        waitFor("the auction row") { texts(list).contains("Auction Lake") }
        row(list, "Auction Lake").findViewById<Button>(R.id.participate).performClick()
        val bid = Robolectric.buildActivity(BidActivity::class.java, next(BidActivity::class.java)).setup().get()
        waitFor("no bids yet") { bid.findViewById<View>(R.id.noBids).visibility == View.INVISIBLE }
        val value = bid.findViewById<EditText>(R.id.bidPrice)
        val button = bid.findViewById<Button>(R.id.buttonBid)
        // 20 is below the starting bid of 50, so the bid is rejected locally without any payment.
        value.setText("20")
        button.performClick()
        assertEquals("The bid price is below the minimum bid value", toast())
        value.setText("60")
        button.performClick()
        // No payment was approved, so the bid stays unpaid: the answer is that the buyout button
        // becomes clickable, and the next line shows the server recorded no bid.
        waitFor("the unpaid answer") { bid.findViewById<Button>(R.id.buttonBuyout).isClickable }
        assertTrue(bids(made.auction_ref).isEmpty())

        PaymentsStandIn.approveNextPayment(PAID)
        button.performClick()
        waitFor("the bid") { toast() == "Bid entered" && texts(bid.findViewById(R.id.recyclerViewBids)) == listOf(bidder.userUsername, "60.0") }
        assertEquals(listOf(bidder.userRef to 60.0), bids(made.auction_ref).map { it.bid_user_ref to it.bid_value })
        // The field still holds 60, which does not beat the stored 60, so the server refuses the
        // repeat.
        button.performClick()
        waitFor("the second refusal") { toast() == "A bid with a higher value exists. You might need to refresh the page" }

        // Tapping the bidder's picture in the bid row opens that user's profile, which is the
        // logged-in bidder's own, so the follow button is hidden.
        bid.findViewById<RecyclerView>(R.id.recyclerViewBids).getChildAt(0).findViewById<View>(R.id.child_imageView_featured_artists).performClick()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, next(ProfileActivity::class.java)).setup().get()
        assertTrue(profile.findViewById<TextView>(R.id.myUsername).text.startsWith(bidder.userUsername.take(7)))
        assertEquals(View.GONE, profile.findViewById<View>(R.id.buttonFollowProfile).visibility)
    }

    @Test
    fun wonAuctionsListedFromAuctionPage() {
        val p = post(TestSupport.newUser(), "Won Hill", 90.0)
        val me = TestSupport.logIn(TestSupport.newUser())
        api.CREATE_AUCTION(p, utc(Instant.now().plusSeconds(2)), 10).execute()
        val auction = api.GET_ALL_AUCTIONS().execute().body()!!.auctions.single { it.auction_artpost_id == p }
        api.CREATE_BID(auction.auction_ref, me.userRef, 15.0).execute()
        waitFor("the auction to end") { api.GET_WON_AUCTIONS(me.userRef).execute().body()!!.auctions.any { it.auction_artpost_id == p } }

        mainPage(8).findViewById<Button>(R.id.displayWonAuction).performClick()
        val won = Robolectric.buildActivity(WonAuctionActivity::class.java, next(WonAuctionActivity::class.java)).setup().get()
        // The row shows the post price 90 with two decimals, not the winning bid of 15.
        waitFor("the won auction") { texts(won.findViewById(R.id.recyclerViewWon)).containsAll(listOf("Won Hill", "90.00 $")) }
    }

    @Test
    fun auctionRowShowsHighestBidOrStartAndTimeLeftInTheDeviceZone() {
        val zone = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/Toronto"))
            val owner = TestSupport.newUser()
            val a = post(owner, "Zone Plain", 80.0)
            val b = post(owner, "Zone Peak", 80.0)
            // Both auctions end 86_400 s (one day) from now; only the second one gets a bid, of
            // 45.5.
            val end = utc(Instant.now().plusSeconds(86_400))
            api.CREATE_AUCTION(a, end, 30).execute()
            api.CREATE_AUCTION(b, end, 30).execute()
            val ref = api.GET_ALL_AUCTIONS().execute().body()!!.auctions.single { it.auction_artpost_id == b }.auction_ref
            api.CREATE_BID(ref, TestSupport.newUser().userRef, 45.5).execute()
            TestSupport.logIn(TestSupport.newUser())

            val list = mainPage(8).findViewById<RecyclerView>(R.id.recyclerViewAuctions)
            waitFor("the rows") { texts(list).containsAll(listOf("Zone Plain", "Zone Peak")) }
            val plain = row(list, "Zone Plain")
            assertEquals("30.0", plain.findViewById<TextView>(R.id.CurrentBidPriceValue).text)
            assertEquals("45.5", row(list, "Zone Peak").findViewById<TextView>(R.id.CurrentBidPriceValue).text)
            // About 24 h minus the few minutes of setup remain, so the text reads "00 d 23 h 5x";
            // a Toronto offset wrongly applied to the UTC end time would move the hours by four or
            // five.
            assertTrue(plain.findViewById<TextView>(R.id.timeRemainingValue).text.startsWith("00 d 23 h 5"))
        } finally {
            // Restored in finally so that later tests do not inherit the Toronto zone, even when
            // an assertion fails.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun buyoutEndsTheAuctionAndASoldPostTakesNoBidNorAuction() {
        val p = post(TestSupport.newUser(), "Buyout Bay", 99.0)
        api.CREATE_AUCTION(p, utc(Instant.now().plusSeconds(3600)), 10).execute()
        val ref = api.GET_ALL_AUCTIONS().execute().body()!!.auctions.single { it.auction_artpost_id == p }.auction_ref
        val me = TestSupport.logIn(TestSupport.newUser())
        // These are the extras BidActivity reads; it is started directly rather than from a list
        // row.
        val intent = Intent().putExtra("artpostRef", p).putExtra("auctionRef", ref).putExtra("minBidPrice", 10.0)

        PaymentsStandIn.approveNextPayment(PAID)
        Robolectric.buildActivity(BidActivity::class.java, intent).setup().get().findViewById<Button>(R.id.buttonBuyout).performClick()
        // After the buyout, AUCTION_EXISTS must no longer answer "auc" for the post.
        waitFor("the buyout") { toast() == "Item bought" && api.AUCTION_EXISTS(p).execute().body()!!.auctioned != "auc" }
        assertEquals(listOf("Buyout Bay"), api.TRANSACTIONBUYER(me.userRef.toString()).execute().body()!!.transactionArtPostList.map { it.artpost_title })

        val again = Robolectric.buildActivity(BidActivity::class.java, intent).setup().get()
        waitFor("Sold") { again.findViewById<Button>(R.id.buttonBid).text == "Sold" }
        assertFalse(again.findViewById<Button>(R.id.buttonBuyout).isEnabled)

        // artpostId and price are passed as strings here, unlike the extras BidActivity takes.
        val form = Robolectric.buildActivity(NewAuctionActivity::class.java,
            Intent().putExtra("artpostId", p.toString()).putExtra("price", "99.0")).setup().get()
        // 99 equals the price, and the expected toast is the generic error rather than the price
        // message, so the form lets it through and the refusal for the sold post comes from the
        // request.
        form.findViewById<EditText>(R.id.startingBidPrice).setText("99")
        form.findViewById<Button>(R.id.buttonSubmitAuction).performClick()
        waitFor("the error") { toast() == "Error, something weird happened try again" }
        assertFalse(form.isFinishing)
    }

    @Test
    fun tooLargeOrEmptyValuesEarlyTapsAndABuyoutAfterAnUnpaidBid() {
        val p = post(TestSupport.newUser(), "Big Sky", 50.0)
        TestSupport.logIn(TestSupport.newUser())
        val form = Robolectric.buildActivity(NewAuctionActivity::class.java,
            Intent().putExtra("artpostId", p.toString()).putExtra("price", "50.0")).setup().get()
        // An eleven-digit start far above the price of 50 must still get the price message.
        form.findViewById<EditText>(R.id.startingBidPrice).setText("99999999999")
        form.findViewById<Button>(R.id.buttonSubmitAuction).performClick()
        assertEquals("The minimal bidding price must be less then the artpost price", toast())

        api.CREATE_AUCTION(p, utc(Instant.now().plusSeconds(3600)), 10).execute()
        val ref = api.GET_ALL_AUCTIONS().execute().body()!!.auctions.single { it.auction_artpost_id == p }.auction_ref
        val intent = Intent().putExtra("artpostRef", p).putExtra("auctionRef", ref).putExtra("minBidPrice", 10.0)
        // Only create() is run, not the full setup, so the first tap lands before the bid list is
        // loaded.
        val bid = Robolectric.buildActivity(BidActivity::class.java, intent).create().get()
        val value = bid.findViewById<EditText>(R.id.bidPrice)
        value.setText("20")
        bid.findViewById<Button>(R.id.buttonBid).performClick() // before the bids have loaded
        waitFor("no bids yet") { bid.findViewById<View>(R.id.noBids).visibility == View.INVISIBLE }
        value.setText("99999999999")
        bid.findViewById<Button>(R.id.buttonBid).performClick()
        waitFor("the unpaid answer") { bid.findViewById<Button>(R.id.buttonBuyout).isClickable }

        // A bid of 20 from another user is stored directly, and a second BidActivity must list it.
        api.CREATE_BID(ref, TestSupport.newUser().userRef, 20.0).execute()
        val again = Robolectric.buildActivity(BidActivity::class.java, intent).setup().get()
        waitFor("the bid") { texts(again.findViewById(R.id.recyclerViewBids)).contains("20.0") }
        // The field in this second screen was never filled, so this is the empty-value tap; settle
        // lets whatever it triggers finish.
        again.findViewById<Button>(R.id.buttonBid).performClick()
        settle()

        PaymentsStandIn.approveNextPayment(PAID)
        // The first screen's 99999999999 bid went unpaid; its buyout must still sell the post,
        // which ISSOLD confirms.
        bid.findViewById<Button>(R.id.buttonBuyout).performClick() // after its bid tap went unpaid
        waitFor("the buyout") { toast() == "Item bought" }
        assertTrue(api.ISSOLD(p).execute().body()!!.sold)
    }

    @Test
    fun auctionPageLeftBeforeItsListAndRecycledRowsShowOnlyTheirOwnAuction() {
        val owner = TestSupport.newUser()
        val first = post(owner, "Row Photo", 80.0)
        val photo = File(System.getProperty("zuccini.storage.dir"), "photos/${System.nanoTime()}.png").apply { parentFile!!.mkdirs() }
        // Writes a 40x40 PNG so that the first post has a real image file for the row to load.
        photo.writeBytes(ByteArrayOutputStream().also { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        api.ADD_POST_IMAGE(first, Uri.fromFile(photo).toString(), "", "", "", "").execute()
        api.CREATE_AUCTION(first, utc(Instant.now().plusSeconds(86_400)), 10).execute()
        // Nine more auctions end three days out, so their rows must read "02 d" while "Row Photo"
        // ends in one day.
        for (n in 1..9) api.CREATE_AUCTION(post(owner, "Row $n", 80.0), utc(Instant.now().plusSeconds(3 * 86_400L)), 10).execute()
        TestSupport.logIn(TestSupport.newUser())

        val c = Robolectric.buildActivity(LoggedInMainActivity::class.java)
        // toggle is set on the activity before setup runs its lifecycle.
        c.get().toggle = true
        val pager = c.setup().get().findViewById<ViewPager>(R.id.view_pager)
        pager.setCurrentItem(8, false)
        pager.setCurrentItem(0, false) // left before the list arrives
        settle()
        pager.setCurrentItem(8, false)
        val list = pager.findViewById<RecyclerView>(R.id.recyclerViewAuctions)
        waitFor("the first row") { list.childCount > 0 && list.getChildAt(0).findViewById<TextView>(R.id.child_textView).text == "Row Photo" }
        val row = list.getChildAt(0)
        val image = row.findViewById<ImageView>(R.id.child_imageView_popular)
        // Each poll advances the main looper by 200 ms so the image load can finish.
        waitFor("the photo") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); image.drawable != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) // the next bind ticks half a second out of step
        // True once the same view is still attached to the list but bound to another auction.
        val reused = { row.parent == list && row.findViewById<TextView>(R.id.child_textView).text != "Row Photo" }
        // Scrolls 60 px at a time, at most 60 times, until the row is recycled.
        repeat(60) { if (!reused()) { list.scrollBy(0, 60); shadowOf(Looper.getMainLooper()).idle() } }
        assertTrue(reused())
        assertEquals(null, image.drawable)
        // For one second, in 20 steps of 50 ms, the reused row must keep showing the three-day
        // countdown; a leftover timer from the one-day bind would write "00 d".
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            assertTrue(row.findViewById<TextView>(R.id.timeRemainingValue).text.startsWith("02 d"))
        }
    }

    /**
     * Returns the latest toast, which may be from an earlier action, so checks right after a click
     * rely on that click showing its toast at once.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Polls until TestSupport reports that an activity of cls was started and returns that intent,
     * so the test can build the activity itself.
     */
    private fun next(cls: Class<*>): Intent {
        var intent: Intent? = null
        waitFor("${cls.simpleName} started") { TestSupport.started(cls)?.also { intent = it } != null }
        return intent!!
    }

    /**
     * GET_ALL_BIDS returns its bids in a field named auctions.
     */
    private fun bids(auction: Int) = api.GET_ALL_BIDS(auction).execute().body()!!.auctions

    /**
     * single fails unless exactly one visible row shows the title.
     */
    private fun row(list: RecyclerView, title: String): View = texts(list).let { (0 until list.childCount).map { list.getChildAt(it) } }
        .single { it.findViewById<TextView>(R.id.child_textView).text == title }

    /**
     * Formats an instant in UTC as "yyyy-MM-dd HH:mm:ss", with no zone or fraction, so two seconds
     * past midnight UTC gives the time part "00:00:02".
     */
    private fun utc(t: Instant) = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC).format(t)
}
