/*
 * Runs the signed-in home screen as a ViewPager of fragment pages, steered by a five-icon
 * TabLayout and by a sub-menu panel (sub_item). The first four tabs show pages 0 to 3. The fifth
 * tab only opens the sub-menu, whose rows and the cart and search buttons jump straight to later
 * pages. The toggle flag picks between a 13-page and a 10-page layout, both in the click wiring in
 * onCreate and in SectionsPagerAdapter, so page indices in both places must change together.
 * routeDiscoveryFilter saves an incoming filter and opens the search page, and onActivityResult
 * passes results on to every attached fragment.
 */
package com.drarerel.zuccini.activity.login

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TableRow

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.drarerel.zuccini.R
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.fragment.AuctionFragment
import com.drarerel.zuccini.fragment.CartFragment
import com.drarerel.zuccini.fragment.ColorFragment
import com.drarerel.zuccini.fragment.DiscoveryFragment
import com.drarerel.zuccini.fragment.FeedbackFragment
import com.drarerel.zuccini.fragment.HelpFragment
import com.drarerel.zuccini.fragment.HomeFragment
import com.drarerel.zuccini.fragment.NotificationFragment
import com.drarerel.zuccini.fragment.ProfileFragment
import com.drarerel.zuccini.fragment.SearchFragment
import com.drarerel.zuccini.fragment.SettingsFragment
import com.drarerel.zuccini.fragment.TransactionFragment
import com.drarerel.zuccini.fragment.WishlistFragment
import com.drarerel.zuccini.model.repository.factory.discoveryMostPopularArtworks.ChildDataFactoryMostPopular

class LoggedInMainActivity : AppCompatActivity() {

    /**
     * Chooses the page layout. onCreate reads it once to wire the click handlers, while the
     * adapter and routeDiscoveryFilter read it on every call, so all of them must see the same
     * value.
     */
    var toggle: Boolean = false
    /**
     * Stays null until onCreate assigns it, and routeDiscoveryFilter checks for that null.
     */
    var globalViewPager: ViewPager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logged_in_main)

        // These shared bitmaps are set before the adapter is attached below, so they exist before
        // any page is built.
        ChildDataFactoryMostPopular.defaultImage = BitmapFactory.decodeResource(resources, R.drawable.load)

        ChildDataFactoryMostPopular.defaultProfileImage = BitmapFactory.decodeResource(resources, R.drawable.default_profile_image)

        val sectionsPagerAdapter = SectionsPagerAdapter(this, supportFragmentManager)
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = sectionsPagerAdapter

        val subItem = findViewById<RelativeLayout>(R.id.sub_item)

        // Must be assigned before the filter routing just below, or routeDiscoveryFilter would
        // only save the value and leave the pager where it is.
        globalViewPager = viewPager

        // With no "filterValue" extra this is null and the screen opens on page 0.
        val filterValue = intent.getStringExtra("filterValue")
        filterValue?.let {
            routeDiscoveryFilter(it)
        }

        // Tabs are added in order, so their positions are 0 to 4, and the listener below depends
        // on those positions.
        val tabs = findViewById<TabLayout>(R.id.tabs)
        //Giriş Yapılmışsa tablayout'ta yer alan imageviewler burada belirtiliyor
        tabs.addTab(tabs.newTab().setIcon(R.drawable.ic_home_vector));
        tabs.addTab(tabs.newTab().setIcon(R.drawable.ic_discover_vector));
        tabs.addTab(tabs.newTab().setIcon(R.drawable.ic_notification_vector));
        tabs.addTab(tabs.newTab().setIcon(R.drawable.ic_profile_vector));
        tabs.addTab(tabs.newTab().setIcon(R.drawable.ic_menu_vector));

        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                // A menu row can hide the sub-menu without changing the selected tab, so tapping
                // the menu tab again is what shows the panel again.
                when (tabs.getSelectedTabPosition()) {
                    4 -> {
                        subItem.visibility = View.VISIBLE
                    }
                }
            }
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs 0 to 3 share their index with the page. Tab 4 leaves the current page in
                // place and only shows the sub-menu over it.
                when (tabs.getSelectedTabPosition()) {
                    0 -> {viewPager.setCurrentItem(0,true)}
                    1 -> {viewPager.setCurrentItem(1,true)}
                    2 -> {viewPager.setCurrentItem(2,true)}
                    3 -> {viewPager.setCurrentItem(3,true)}
                    4 -> {subItem.visibility = View.VISIBLE}
                    else -> viewPager.setCurrentItem(0,true)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Leaving any tab hides the panel. For example, going from the menu tab to Home
                // closes the sub-menu before the pager moves.
                subItem.visibility = View.GONE
            }
        })

        val cart = findViewById<ImageButton>(R.id.cartImageButton)
        val search = findViewById<ImageButton>(R.id.searchImageButton)
        val menuHome = findViewById<TableRow>(R.id.menuHome)
        val menuDiscovery = findViewById<TableRow>(R.id.menuDiscovery)
        val menuNotification = findViewById<TableRow>(R.id.menuNotification)
        val menuProfile = findViewById<TableRow>(R.id.menuProfile)
        val menuTransaction = findViewById<TableRow>(R.id.menuTranasction)
        val menuAuction = findViewById<TableRow>(R.id.menuAuction)
        val menuWishList = findViewById<TableRow>(R.id.menuWishlist)
        val menuSetting = findViewById<TableRow>(R.id.menuSetting)
        val menuFeedback = findViewById<TableRow>(R.id.menuFeedback)
        val menuHelp = findViewById<TableRow>(R.id.menuHelp)
        val menuColor = findViewById<TableRow>(R.id.menuColor)


        //menu içerisinde yer alan sub menu tanımlıyoruz
        subItem.visibility = View.GONE
        // In this layout the indices match the 13-page adapter: cart 4, search 5, transaction 6,
        // wishlist 7, auction 8, settings 9, feedback 10, help 11, color 12. The Home to Profile
        // rows select a tab instead of paging directly. The tab listener then hides the panel
        // through onTabUnselected and moves the pager.
        if(toggle == true) {
            cart.setOnClickListener {
                // The jump is not animated, so the pager skips straight over the pages in between.
                // The selected tab stays the same.
                viewPager.setCurrentItem(4, false)
                subItem.visibility = View.GONE
            }
            search.setOnClickListener {
                viewPager.setCurrentItem(5, false)
                subItem.visibility = View.GONE
            }
            menuHome.setOnClickListener {
                tabs.getTabAt(0)?.select()
            }
            menuDiscovery.setOnClickListener {
                tabs.getTabAt(1)?.select()
            }
            menuNotification.setOnClickListener {
                tabs.getTabAt(2)?.select()
            }
            menuProfile.setOnClickListener {
                tabs.getTabAt(3)?.select()
            }
            menuTransaction.setOnClickListener {
                subItem.visibility = View.GONE
                viewPager.setCurrentItem(6, false)
            }
            menuWishList.setOnClickListener {
                subItem.visibility = View.GONE
                viewPager.setCurrentItem(7, false)
            }
            menuAuction.setOnClickListener {
                subItem.visibility = View.GONE
                viewPager.setCurrentItem(8, false)
            }
            menuSetting.setOnClickListener {
                subItem.visibility = View.GONE
                viewPager.setCurrentItem(9, false)
            }
            menuFeedback.setOnClickListener {
                subItem.visibility = View.GONE
                viewPager.setCurrentItem(10, false)
            }
            menuHelp.setOnClickListener {
                subItem.visibility = View.GONE
                viewPager.setCurrentItem(11, false)
            }
            menuColor.setOnClickListener {
                subItem.visibility = View.GONE
                viewPager.setCurrentItem(12, false)
            }
        }else{
            // The 10-page adapter has no cart, transaction or auction page, so those controls are
            // hidden and the indices shift down: search 4, wishlist 5, settings 6, feedback 7,
            // help 8, color 9.
            cart.visibility = View.GONE
            search.setOnClickListener {
                viewPager.setCurrentItem(4, false)
                subItem.visibility = View.GONE
            }
            menuHome.setOnClickListener {
                tabs.getTabAt(0)?.select()
            }
            menuDiscovery.setOnClickListener {
                tabs.getTabAt(1)?.select()
            }
            menuNotification.setOnClickListener {
                tabs.getTabAt(2)?.select()
            }
            menuProfile.setOnClickListener {
                tabs.getTabAt(3)?.select()
            }
            menuTransaction.visibility = View.GONE
            menuWishList.setOnClickListener {
                subItem.visibility = View.GONE
                viewPager.setCurrentItem(5, false)
            }
            menuAuction.visibility = View.GONE
            menuSetting.setOnClickListener {
                subItem.visibility = View.GONE
                viewPager.setCurrentItem(6, false)
            }
            menuFeedback.setOnClickListener {
                subItem.visibility = View.GONE
                viewPager.setCurrentItem(7, false)
            }
            menuHelp.setOnClickListener {
                subItem.visibility = View.GONE
                viewPager.setCurrentItem(8, false)
            }
            menuColor.setOnClickListener {
                subItem.visibility = View.GONE
                viewPager.setCurrentItem(9, false)
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // The activity rebuilds itself with its original intent. Any filterValue extra is
        // therefore sent to routeDiscoveryFilter again in the new onCreate.
        finish()
        Thread.sleep(500) // 0,5 saniye uyu
        startActivity(intent)
    }

    // Google Pay answers the activity that CartFragment passes to AutoResolveHelper: hand it to the pages
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every attached fragment gets every result, whichever fragment started the request. Each
        // fragment has to ignore request codes it does not own.
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    // Filtre değerini kaydeder ve arama sayfasına geçer
    fun routeDiscoveryFilter(filterValue: String) {
        // The value is saved whether or not the pager exists yet.
        SharedPrefManager.getInstance(applicationContext).saveFilterValue(filterValue)

        // SearchFragment is page 5 when toggle is true and page 4 when it is false.
        // globalViewPager is still null if this runs before onCreate assigns it, and then only the
        // filter value is saved.
        globalViewPager?.setCurrentItem(if (toggle) 5 else 4, false)
    }

    /**
     * Declared inner so it can read the activity's toggle. As a FragmentStatePagerAdapter it can
     * destroy off-screen pages and call getItem again when they return.
     */
    inner class SectionsPagerAdapter(activity: LoggedInMainActivity, fragmentManager: FragmentManager) :
        FragmentStatePagerAdapter(fragmentManager) {

        /**
         * Returns a new fragment on each call, and positions outside the list fall back to
         * HomeFragment. Position 5, for example, gives SearchFragment when toggle is true and
         * WishlistFragment when it is false.
         */
        override fun getItem(position: Int): Fragment {

            if(toggle == true){
                return when (position) {
                    0 -> HomeFragment()
                    1 -> DiscoveryFragment()
                    2 -> NotificationFragment()
                    3 -> ProfileFragment()
                    4 -> CartFragment()
                    5 -> SearchFragment()
                    6 -> TransactionFragment()
                    7 -> WishlistFragment()
                    8 -> AuctionFragment()
                    9 -> SettingsFragment()
                    10 -> FeedbackFragment()
                    11 -> HelpFragment()
                    12 -> ColorFragment()
                    else -> HomeFragment()
                }
            }else {
                return when (position) {
                    0 -> HomeFragment()
                    1 -> DiscoveryFragment()
                    2 -> NotificationFragment()
                    3 -> ProfileFragment()
                    4 -> SearchFragment()
                    5 -> WishlistFragment()
                    6 -> SettingsFragment()
                    7 -> FeedbackFragment()
                    8 -> HelpFragment()
                    9 -> ColorFragment()
                    else -> HomeFragment()
                }
            }
        }

        override fun getCount(): Int {
            // The count must equal the number of listed positions in the matching getItem branch,
            // and it must stay above the highest index the click handlers use (12 or 9). Otherwise
            // those jumps fail to reach their pages.
            if(toggle == true){
                return 13
            }else {
                return 10
            }
        }
    }
}
