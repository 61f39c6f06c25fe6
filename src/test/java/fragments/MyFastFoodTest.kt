/*
 * Drives the account screen under Robolectric and checks its list of six sections, read by
 * position: profile, pending orders, order history, cuisines, favourite restaurants and deals.
 * Each test signs in, opens My FastFood and waits for all six rows before reading any of them.
 * Each then leaves for Settings and comes back, so the list has to load again on return. One test
 * does this with the network cut, the other after data changed while the screen was away.
 */
package fragments

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import application.FastFoodApplication
import com.landadex.fastfood.R
import kotlinx.coroutines.runBlocking
import networking.Networker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.AccountSteps
import support.AppRunner
import support.OrderSteps
import support.row

@RunWith(RobolectricTestRunner::class)
class MyFastFoodTest {

    @Test
    fun showsProfileOrdersFavouritesAndDeals() {
        val main = AppRunner.start()
        AppRunner.signIn(AppRunner.DEMO_USER, AppRunner.DEMO_PASSWORD)
        AccountSteps.openMyAccount(main)
        val list = main.findViewById<RecyclerView>(R.id.my_fastfood_recycler)
        // Every later row(i) lookup relies on this count; reading rows earlier could find a list
        // that holds fewer sections.
        AppRunner.waitUntil(what = "the sections") { list.adapter!!.itemCount == 6 }

        val profile = list.row(0)
        assertEquals("Hello, Demo User", profile.findViewById<TextView>(R.id.client_names).text.toString())
        // The demo account has two favourites, and row 4's restaurants list shows the same two as
        // items.
        assertEquals("2 favourites.", profile.findViewById<TextView>(R.id.profile_comments).text.toString())
        // This holder is hidden because the demo account has no order in progress; the second test
        // shows it after placing one.
        assertEquals(View.GONE, list.row(1).findViewById<View>(R.id.row_pending_order_items_holder).visibility)
        assertEquals(2, list.row(2).findViewById<RecyclerView>(R.id.my_orders_recycler_history).adapter!!.itemCount)
        assertEquals(View.VISIBLE, list.row(3).findViewById<View>(R.id.my_cuisine_recycler).visibility)
        assertEquals(2, list.row(4).findViewById<RecyclerView>(R.id.my_restaurants_recycler).adapter!!.itemCount)
        assertEquals(View.VISIBLE, list.row(5).findViewById<View>(R.id.my_deals_recycler).visibility)

        // Tapping the profile row opens Settings and takes My FastFood off screen, so going back
        // makes it load again.
        list.row(0).performClick()
        AppRunner.waitUntil(what = "Settings") { main.getCurrentFragment() is SettingsFragment }

        // Back offline: the reload fails, and a cuisine of the rows still shown opens the restaurants.
        shadowOf(main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        main.onBackPressed()
        AppRunner.waitUntil(what = "the failed reload") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
        // The list is looked up again after the failed reload. Row 3 still holds the cuisines
        // bound before the network was cut, and its first cuisine is tapped.
        main.findViewById<RecyclerView>(R.id.my_fastfood_recycler).row(3)
            .findViewById<RecyclerView>(R.id.my_cuisine_recycler).row(0).performClick()
        AppRunner.waitUntil(what = "the restaurants") { main.getCurrentFragment() is RestaurantsFragment }
        AccountSteps.waitForSnack(main, "No Internet connection")
    }

    @Test
    fun sectionsFilledWhileAwayShowTheirHeaderAndViewMore() {
        val main = AppRunner.start()
        AppRunner.signInAsNewUser()
        AccountSteps.openMyAccount(main)
        AppRunner.waitUntil(what = "the sections") { main.findViewById<RecyclerView>(R.id.my_fastfood_recycler).adapter!!.itemCount == 6 }
        main.findViewById<RecyclerView>(R.id.my_fastfood_recycler).row(0).performClick()
        AppRunner.waitUntil(what = "Settings") { main.getCurrentFragment() is SettingsFragment }
        // The order and the favourite are made while Settings is shown, so My FastFood only sees
        // them when it reloads on return.
        OrderSteps.placeOrder(main)
        runBlocking { Networker.addToFavourite(FastFoodApplication.instance.currentUserToken!!, 1) }

        main.onBackPressed()
        // The safe calls let the check run before the list is back. A count of one in row 4 shows
        // that the reloaded data has been bound.
        AppRunner.waitUntil(what = "the pending order and the favourite") {
            main.findViewById<RecyclerView>(R.id.my_fastfood_recycler)?.row(4)?.findViewById<RecyclerView>(R.id.my_restaurants_recycler)?.adapter?.itemCount == 1
        }
        val list = main.findViewById<RecyclerView>(R.id.my_fastfood_recycler)
        // With an order pending, row 1 shows both its header and its view-more link, checked
        // together in one list compare.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(R.id.my_orders_header, R.id.view_more_orders).map { list.row(1).findViewById<View>(it).visibility })
        assertEquals(View.VISIBLE, list.row(4).findViewById<View>(R.id.view_more_restaurants).visibility)
    }
}
