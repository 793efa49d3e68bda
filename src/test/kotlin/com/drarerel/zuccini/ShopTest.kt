/*
 * Tests the shopping flow under Robolectric against the test server. It covers carts built from
 * item pages, the cart page's total, removal and cancel, checkout and single purchases through the
 * payments client, and the bought and sold lists. A payment goes through only after
 * approveNextPayment has set the answer to return, so each purchase is first tried unpaid and
 * checked as not sold, then tried again paid. The companion's helpers open item pages and main
 * pages with their toggle on, and read the texts of nested lists after layout. settle() waits for
 * the app's calls still under way.
 */
package com.drarerel.zuccini

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.drarerel.zuccini.TestSupport.api
import com.drarerel.zuccini.TestSupport.waitFor
import com.drarerel.zuccini.activity.itemDescription.ItemDescriptionActivity
import com.drarerel.zuccini.activity.login.LoggedInMainActivity
import com.drarerel.zuccini.model.entities.userprofile.User
import com.google.android.gms.wallet.PaymentsStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShopTest {

    @Before
    fun setUp() = TestSupport.startServer()

    /**
     * Adds two posts to the cart from their item pages and toggles one of them. It then checks the
     * cart page and checks out, first unpaid and then paid.
     */
    @Test
    fun cartFromItemPageToCheckout() {
        val seller = TestSupport.newUser()
        val a = post(seller, "Cart Sun", 120.5)
        val b = post(seller, "Cart Moon", 30.0)
        val me = TestSupport.logIn(TestSupport.newUser())

        val pageA = itemPage(a)
        // Opening an item page gives the user a cart, and the wait ends once the page reports it.
        waitFor("a cart for me") { pageA.hasShoppingCart }
        // Fetches the cart's ref so that membership can be checked on the server.
        val cart = api.FIND_USER_SHOPPINGCART(me.userRef).execute().body()!!.shoppingcart_ref
        pageA.findViewById<Button>(R.id.buttonAddToCart).performClick()
        waitFor("Sun in the cart") { inCart(cart, a) }

        val pageB = itemPage(b)
        val add = pageB.findViewById<Button>(R.id.buttonAddToCart)
        // Polls the button's label until the page has learned the cart state.
        waitFor("the cart state") { add.text == "+ add to cart" }
        add.performClick()
        waitFor("Moon in the cart") { inCart(cart, b) }
        // After an add, the same button becomes the remove button.
        assertEquals("- remove from cart", add.text)
        add.performClick()
        waitFor("Moon out of the cart") { !inCart(cart, b) }
        add.performClick()
        waitFor("Moon back in the cart") { inCart(cart, b) }

        val main = mainPage(4)
        val total = main.findViewById<TextView>(R.id.cartItemPrice)
        // Worked total: 120.5 plus 30.0 shows as "150.50", with two decimals.
        waitFor("the total") { total.text == "150.50" }
        // Rows show each title, and the price as "$ " followed by the number, here "$ 120.5".
        waitFor("the rows") { texts(main.findViewById(R.id.rv_parent_shoppingcart_items)).containsAll(listOf("Cart Sun", "Cart Moon", "$ 120.5")) }
        val checkout = main.findViewById<Button>(R.id.checkoutCartButton)
        assertEquals(View.VISIBLE, checkout.visibility)

        checkout.performClick()
        // With no approved payment, the button becomes clickable again once the answer arrives,
        // and both items stay in the cart, unsold.
        waitFor("the unpaid answer") { checkout.isClickable }
        assertTrue(inCart(cart, a) && inCart(cart, b))
        assertFalse(api.ISSOLD(a).execute().body()!!.sold)

        // With PAID set as the next payment answer, checkout sells both items, records them as my
        // purchases and empties the cart.
        PaymentsStandIn.approveNextPayment(PAID)
        checkout.performClick()
        waitFor("the purchase") { api.ISSOLD(a).execute().body()!!.sold && api.ISSOLD(b).execute().body()!!.sold }
        // The titles are sorted, so Moon comes before Sun.
        assertEquals(listOf("Cart Moon", "Cart Sun"), api.TRANSACTIONBUYER(me.userRef.toString()).execute().body()!!.transactionArtPostList.map { it.artpost_title }.sorted())
        assertFalse(inCart(cart, a) || inCart(cart, b))
    }

    /**
     * Buys a post that has an auction, first unpaid and then paid. After that the auction is gone
     * and a new item page shows Sold.
     */
    @Test
    fun buyOneItemFromItemPage() {
        val p = post(TestSupport.newUser(), "Buy Rose", 75.0)
        // The auction is created so the purchase can be seen to delete it.
        api.CREATE_AUCTION(p, "2099-01-01 00:00:00", 10).execute()
        TestSupport.logIn(TestSupport.newUser())
        val buy = itemPage(p).findViewById<Button>(R.id.buttonBuyItem)

        buy.performClick()
        waitFor("the unpaid answer") { buy.isClickable }
        assertFalse(sold(p))

        PaymentsStandIn.approveNextPayment(PAID)
        buy.performClick()
        // Asks AUCTION_EXISTS until it no longer answers "auc".
        waitFor("the purchase and the auction deleted") { sold(p) && auctioned(p) != "auc" }
        val again = itemPage(p).findViewById<Button>(R.id.buttonBuyItem)
        // A new item page shows the button as Sold and disabled.
        waitFor("Sold") { again.text == "Sold" && !again.isEnabled }
    }

    /**
     * Each user buys the other's post through PAYMENT, whose first argument is the buyer, so my
     * bought list and my sold list each hold one row.
     */
    @Test
    fun transactionsShowWhatIBoughtAndSold() {
        val me = TestSupport.newUser()
        val other = TestSupport.newUser()
        val mine = post(me, "Tx Field", 40.0)
        val theirs = post(other, "Tx Tower", 12.5)
        api.PAYMENT(other.userRef.toString(), listOf(mine.toString())).execute()
        api.PAYMENT(me.userRef.toString(), listOf(theirs.toString())).execute()
        TestSupport.logIn(me)

        // Page 6, reached with the toggle on, holds the transaction lists.
        val main = mainPage(6)
        waitFor("bought and sold") {
            // Each row reads "1: ", the title, the price with two decimals (12.5 shows as "12.50")
            // and the other user's username. That user is the seller on the bought row and the
            // buyer on the sold row.
            texts(main.findViewById(R.id.rv_bought)) == listOf("1: ", "Tx Tower", "12.50", other.userUsername) &&
                texts(main.findViewById(R.id.rv_sold)) == listOf("1: ", "Tx Field", "40.00", other.userUsername)
        }
    }

    /**
     * Checks the empty message before any cart exists, then a cart of two filled through api, the
     * removal of one row, cancel, and the empty state again.
     */
    @Test
    fun cartPageRemovesCancelsAndShowsEmpty() {
        val seller = TestSupport.newUser()
        val a = post(seller, "Rm One", 5.0)
        val b = post(seller, "Rm Two", 7.0)
        val me = TestSupport.logIn(TestSupport.newUser())
        // With no cart at all, the empty message is shown.
        assertEquals(View.VISIBLE, mainPage(4).findViewById<View>(R.id.shoppingCartEmptyMessage).visibility)

        val cart = api.CREATE_SHOPPINGCART(me.userRef).execute().body()!!.shoppingcart_ref
        api.ADDTO_SHOPPINGCART(a, cart).execute()
        api.ADDTO_SHOPPINGCART(b, cart).execute()
        val main = mainPage(4)
        val list = main.findViewById<RecyclerView>(R.id.rv_parent_shoppingcart_items)
        // Worked total: 5.0 plus 7.0 shows as "12.00".
        waitFor("two rows and the total") { texts(list).contains("Rm Two") && main.findViewById<TextView>(R.id.cartItemPrice).text == "12.00" }
        assertEquals(View.GONE, main.findViewById<View>(R.id.shoppingCartEmptyMessage).visibility)
        // findViewById returns the first delete button in the list, so which item goes is not
        // fixed. The checks below accept either one.
        list.findViewById<View>(R.id.cartItemDelete).performClick()
        // Exactly one of the two items is still in the cart.
        waitFor("one removed") { inCart(cart, a) != inCart(cart, b) }
        waitFor("its row gone") { texts(list).count { it.startsWith("Rm ") } == 1 }
        // Cancel empties the cart on the server.
        main.findViewById<Button>(R.id.cancelCartButton).performClick()
        waitFor("the cart emptied") { !inCart(cart, a) && !inCart(cart, b) }

        val after = mainPage(4)
        // A new main page for the emptied cart hides the total box and shows the empty message.
        waitFor("the empty cart") { after.findViewById<View>(R.id.totalpricebox).visibility == View.GONE }
        assertEquals(View.VISIBLE, after.findViewById<View>(R.id.shoppingCartEmptyMessage).visibility)
    }

    /**
     * Moves to page 5 and straight back before the cart and transaction answers arrive, then lets
     * those answers land. The activity must still be running afterwards.
     */
    @Test
    fun cartAndTransactionPagesLeftBeforeTheirAnswersArrive() {
        val me = TestSupport.logIn(TestSupport.newUser())
        api.CREATE_SHOPPINGCART(me.userRef).execute()
        val c = Robolectric.buildActivity(LoggedInMainActivity::class.java)
        // toggle is set before setup(), so it is in place when the activity is created.
        c.get().toggle = true
        val main = c.setup().get()
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        pager.setCurrentItem(5, false)
        pager.setCurrentItem(0, false)
        settle()
        assertFalse(main.isFinishing)
    }

    /**
     * Two cases leave me with no purchase and keep the auction: a payment answer with no billing
     * name, and a paid answer for a post already sold to someone else.
     */
    @Test
    fun paymentWithoutBillingNameOrOnASoldPostRecordsNothing() {
        val p = post(TestSupport.newUser(), "Late Bird", 60.0)
        api.CREATE_AUCTION(p, "2099-01-01 00:00:00", 10).execute()
        val me = TestSupport.logIn(TestSupport.newUser())
        val buy = itemPage(p).findViewById<Button>(R.id.buttonBuyItem)

        // PAID with its billing name field swapped for a zip field, so the answer carries no name.
        PaymentsStandIn.approveNextPayment(PAID.replace("\"name\":\"Ada Buyer\"", "\"zip\":\"H2X\""))
        buy.performClick()
        waitFor("the answer") { buy.isClickable }
        assertFalse(sold(p))

        // A third user buys the post first.
        api.PAYMENT(TestSupport.newUser().userRef.toString(), listOf(p.toString())).execute()
        PaymentsStandIn.approveNextPayment(PAID)
        buy.performClick()
        waitFor("the answer") { buy.isClickable }
        // settle() lets any calls that follow the button's answer finish before the server is
        // read.
        settle()
        assertTrue(api.TRANSACTIONBUYER(me.userRef.toString()).execute().body()!!.transactionArtPostList.isEmpty())
        // The auction still exists.
        assertEquals("auc", auctioned(p))
    }

    /**
     * Asks the server whether the post is sold.
     */
    private fun sold(p: Int) = api.ISSOLD(p).execute().body()!!.sold
    /**
     * Returns the auctioned field of AUCTION_EXISTS unchanged.
     */
    private fun auctioned(p: Int) = api.AUCTION_EXISTS(p).execute().body()!!.auctioned

    /**
     * An item counts as in the cart only when the answer's shoppingcart_artitem_ref equals 1.
     */
    private fun inCart(cart: Int, post: Int) = api.EXISTS_ITEM_IN_SHOPPING_CART(cart, post).execute().body()!!.shoppingcart_artitem_ref == 1

    companion object {
        /**
         * A payment answer in JSON, with a tokenization section and a billing address name. The
         * tests edit it to remove the name.
         */
        const val PAID = """{"paymentMethodData":{"tokenizationData":{"type":"PAYMENT_GATEWAY","token":"tok_visa_4242"},
            "info":{"billingAddress":{"name":"Ada Buyer"}}}}"""

        /**
         * Creates a post with fixed details and the given price, and returns its ref.
         */
        fun post(owner: User, title: String, price: Double) = api.CREATE_POST(owner.userRef, title, "oil on canvas", "Ada",
            2020, "oil", 50.0, 40.0, -1.0, price, 1, "Painting").execute().body()!!.artpost_ref

        /** The item page with its own toggle on, once its details have loaded. */
        fun itemPage(post: Int): ItemDescriptionActivity {
            val c = Robolectric.buildActivity(ItemDescriptionActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), ItemDescriptionActivity::class.java).putExtra("artpostRef", post))
            // Sets the declared field toggle by reflection, after making it accessible, on the
            // built instance before setup() runs.
            ItemDescriptionActivity::class.java.getDeclaredField("toggle").apply { isAccessible = true }.set(c.get(), true)
            val page = c.setup().get()
            // artpostTitle fills in only once the details have loaded, so an empty title means the
            // page is not ready.
            waitFor("the item page") { page.artpostTitle.isNotEmpty() }
            return page
        }

        /** LoggedInMainActivity with the code's toggle on, showing this page of its pager. */
        fun mainPage(index: Int): Activity {
            val c = Robolectric.buildActivity(LoggedInMainActivity::class.java)
            c.get().toggle = true
            val main = c.setup().get()
            // false jumps straight to the page without the scroll animation.
            main.findViewById<ViewPager>(R.id.view_pager).setCurrentItem(index, false)
            // The condition is already true, so this only lets pending main looper work, such as
            // the new page's fragment, run.
            waitFor("page $index") { true }
            return main
        }

        /** Lets the app's calls still under way answer (half a second of main looper). */
        fun settle() = System.currentTimeMillis().let { t -> waitFor("the calls") { System.currentTimeMillis() > t + 500 } }

        /** Every text shown in this list and its nested lists, after a full-screen layout. */
        fun texts(v: View): List<String> {
            // Every RecyclerView met on the way down, nested ones included, is laid out at 1080 by
            // 1920 so its rows exist before they are read.
            if (v is RecyclerView) {
                v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                v.layout(0, 0, 1080, 1920)
            }
            // Unlike BrowseTest's texts, this does not check visibility, so hidden views add their
            // texts too.
            if (v is TextView) return listOf(v.text.toString())
            if (v !is android.view.ViewGroup) return emptyList()
            return (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        }
    }
}
