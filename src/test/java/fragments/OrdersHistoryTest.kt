/*
 * Checks the order history under Robolectric with the demo account's two past orders: their rows,
 * their trackers and detail screens, and reordering them into the bag. Reorder results are read
 * from OrderHelper, whose order data and cart key the tests also reset directly. When the bag
 * already holds another restaurant's items, the app asks before replacing them. The last test
 * answers yes from each screen that offers reorder, then leaves while a reorder is still in
 * flight.
 */
package fragments

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.landadex.fastfood.R
import helper.OrderHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.AppRunner
import support.OrderSteps
import support.OrderingSteps
import support.Views
import support.row

@RunWith(RobolectricTestRunner::class)
class OrdersHistoryTest {

    @Test
    fun pastOrderShowsItsDetailAndIsReorderedIntoTheBag() {
        val main = AppRunner.start()
        AppRunner.signIn(AppRunner.DEMO_USER, AppRunner.DEMO_PASSWORD)
        OrderSteps.openMyAccount(main)
        main.findViewById<View>(R.id.view_more_orders_history).performClick()
        val list = OrderSteps.rows(main, R.id.order_history_recycler, 2)
        // The two restaurants come in this order, with row 0 first; later tests reach each order
        // by this index.
        assertEquals(listOf("Old Town Grill", "Pizza Corner"),
            (0..1).map { OrderSteps.row(list, it).findViewById<TextView>(R.id.title_order_restaurant).text.toString() })

        OrderSteps.row(list, 1).performClick()
        // Tapping a row opens the tracker, and its holder view shows once the order has loaded.
        AppRunner.waitUntil(what = "the tracker") { main.findViewById<View>(R.id.holder_view)?.visibility == View.VISIBLE }
        assertEquals("Order No. 1001", main.findViewById<TextView>(R.id.order_no).text.toString())
        main.findViewById<View>(R.id.order_details_btn).performClick()
        // The wait is on one of the order's meals rather than on the fragment, because the items
        // arrive after the screen opens.
        AppRunner.waitUntil(what = "the order's items") { "Shopska salad" in Views.texts(main.window.decorView) }
        assertTrue(main.getCurrentFragment() is OrderDetailFragment)
        assertTrue("Margherita" in Views.texts(main.window.decorView))

        // Reorder copies the past order's meals into the bag and opens the bag screen.
        main.findViewById<View>(R.id.reorder_btn).performClick()
        AppRunner.waitUntil(what = "the bag") {
            main.getCurrentFragment() is PreOrderFragment && "Margherita" in Views.texts(main.window.decorView)
        }
        // The bag keeps the meals in this order.
        assertEquals(listOf("Margherita", "Shopska salad"), OrderHelper.orderData.items?.map { it.title })
    }

    @Test
    fun historyReopensWithItsOrdersAndItsRowsOpenTheirTrackers() {
        val main = AppRunner.start()
        AppRunner.signIn(AppRunner.DEMO_USER, AppRunner.DEMO_PASSWORD)
        OrderSteps.openSettings(main)
        // History is opened from Settings here, then left and opened again, to check that it loads
        // a second time.
        main.findViewById<View>(R.id.order_history).performClick()
        OrderSteps.rows(main, R.id.order_history_recycler, 2)
        main.onBackPressed()
        AppRunner.waitUntil(what = "Settings") { main.getCurrentFragment() is SettingsFragment }
        main.findViewById<View>(R.id.order_history).performClick()
        var list = OrderSteps.rows(main, R.id.order_history_recycler, 2)
        // The spinner must be gone before the count and the empty-state view are checked, so a
        // late load cannot change them afterwards.
        AppRunner.waitUntil(what = "the list loaded") { main.findViewById<View>(R.id.loading_view).visibility == View.GONE }
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.GONE, main.findViewById<View>(R.id.orders_no_result).visibility)

        OrderSteps.row(list, 1).performClick()
        // The delivery order's tracker shows five steps.
        AppRunner.waitUntil(what = "the delivery's steps") { main.findViewById<RecyclerView>(R.id.tracker_recycler)?.adapter?.itemCount == 5 }
        OrderSteps.openMyAccount(main)
        main.findViewById<View>(R.id.view_more_orders_history).performClick()
        list = OrderSteps.rows(main, R.id.order_history_recycler, 2)
        OrderSteps.row(list, 0).performClick()
        AppRunner.waitUntil(what = "the pickup's tracker") {
            main.findViewById<TextView>(R.id.order_no)?.text.toString() == "Order No. 1002" &&
                main.findViewById<View>(R.id.loading_view).visibility == View.GONE
        }
        // Row 0 is a pickup order, whose tracker has no steps. The wait also checks the order
        // number, so the count is not read from the previous tracker.
        assertEquals(0, main.findViewById<RecyclerView>(R.id.tracker_recycler).adapter!!.itemCount)
    }

    @Test
    fun anotherRestaurantsOrderReplacesTheBagOnYes() {
        val main = AppRunner.start()
        AppRunner.signIn(AppRunner.DEMO_USER, AppRunner.DEMO_PASSWORD)
        OrderSteps.openMyAccount(main)
        main.findViewById<View>(R.id.view_more_orders_history).performClick()
        var list = OrderSteps.rows(main, R.id.order_history_recycler, 2)
        // The first reorder fills an empty bag without asking.
        OrderSteps.row(list, 1).findViewById<View>(R.id.reorder_btn).performClick()
        AppRunner.waitUntil(what = "Pizza Corner's bag") { "Margherita" in Views.texts(main.window.decorView) }

        OrderSteps.openMyAccount(main)
        main.findViewById<View>(R.id.view_more_orders_history).performClick()
        list = OrderSteps.rows(main, R.id.order_history_recycler, 2)
        OrderSteps.row(list, 0).findViewById<View>(R.id.reorder_btn).performClick()
        // Row 0's order is from another restaurant, so reordering it asks before the bag is
        // replaced.
        AppRunner.waitUntil(what = "the question") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.waitUntil(what = "Old Town Grill's bag") {
            main.getCurrentFragment() is PreOrderFragment && "Kebapche x3" in Views.texts(main.window.decorView)
        }
        // Yes replaces the bag wholly, and only the new order's meals remain.
        assertEquals(listOf("Kebapche x3", "Ayran"), OrderHelper.orderData.items?.map { it.title })
        assertFalse("Well baked" in Views.texts(main.window.decorView))

        // A held order without its key has no cart on the server to empty: on yes it is dropped,
        // from the history, My FastFood and an order's detail alike.
        fun yesToBagOf(meal: String) {
            AppRunner.waitUntil(what = "the question") { ShadowDialog.getLatestDialog()?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            AppRunner.waitUntil(what = "the bag of $meal") { main.getCurrentFragment() is PreOrderFragment && meal in Views.texts(main.window.decorView) }
            // Clearing the key after each answer puts the next reorder in the same case: a held
            // order without a key.
            OrderHelper.orderKey = null
        }
        OrderHelper.orderKey = null
        OrderSteps.openMyAccount(main)
        main.findViewById<View>(R.id.view_more_orders_history).performClick()
        OrderSteps.row(OrderSteps.rows(main, R.id.order_history_recycler, 2), 1).findViewById<View>(R.id.reorder_btn).performClick()
        yesToBagOf("Margherita")
        OrderSteps.openMyAccount(main)
        // The second place to reorder from is row 2 of My FastFood, which holds recent orders; the
        // first row's reorder button is used.
        main.findViewById<RecyclerView>(R.id.my_fastfood_recycler).row(2).findViewById<RecyclerView>(R.id.my_orders_recycler_history)
            .row(0).findViewById<View>(R.id.reorder_btn).performClick()
        yesToBagOf("Kebapche x3")
        OrderSteps.openMyAccount(main)
        main.findViewById<View>(R.id.view_more_orders_history).performClick()
        OrderSteps.row(OrderSteps.rows(main, R.id.order_history_recycler, 2), 1).performClick()
        AppRunner.waitUntil(what = "the tracker") { main.findViewById<View>(R.id.holder_view)?.visibility == View.VISIBLE }
        // The third place is the reorder button on an order's detail screen.
        main.findViewById<View>(R.id.order_details_btn).performClick()
        AppRunner.waitUntil(what = "the order's items") { "Shopska salad" in Views.texts(main.window.decorView) }
        main.findViewById<View>(R.id.reorder_btn).performClick()
        yesToBagOf("Margherita")

        // Reordered and left before the answer: the bag is still filled, and the app goes on.
        OrderHelper.clearOrder()
        OrderSteps.openMyAccount(main)
        main.findViewById<View>(R.id.view_more_orders_history).performClick()
        // The assertNull requires that crashIn report no crash from anything the block does.
        assertNull(AppRunner.crashIn {
            OrderSteps.row(OrderSteps.rows(main, R.id.order_history_recycler, 2), 1).findViewById<View>(R.id.reorder_btn).performClick()
            // Once the request has left (My FastFood, shown again, sets the shared filters anew).
            shadowOf(Looper.getMainLooper()).idle()
            // Idling the looper and then sleeping give the request time to leave before the back
            // press.
            Thread.sleep(200)
            main.onBackPressed()
            // After the screen is gone, the bag still fills with the reordered meals in order.
            AppRunner.waitUntil(what = "the bag filled") { OrderHelper.orderData.items?.map { it.title } == listOf("Margherita", "Shopska salad") }
            OrderingSteps.frames()
        })
    }
}
