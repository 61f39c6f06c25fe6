/*
 * Follows orders the app has placed but not yet completed: the pending list, the tracker with its
 * periodic refresh, and the pending order's detail. The first test places one order of four salads
 * and goes from My FastFood to the tracker and then the detail. The second places 21 orders and
 * checks that the pending list loads them ten to a page. It also checks that none of them shows in
 * the past-orders history.
 */
package fragments

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.landadex.fastfood.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import support.AppRunner
import support.OrderSteps
import support.Views
import viewmodels.order.OrderViewModel
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PendingOrdersTest {

    @Test
    fun pendingOrderIsTrackedAndShowsItsDetail() {
        val main = AppRunner.start()
        AppRunner.signInAsNewUser()
        // Four salads: over the restaurant's deal's minimum.
        val id = OrderSteps.placeOrder(main, 4)
        OrderSteps.openMyAccount(main)
        AppRunner.waitUntil(what = "the pending orders row") { main.findViewById<View>(R.id.view_more_orders) != null }
        main.findViewById<View>(R.id.view_more_orders).performClick()
        val list = OrderSteps.rows(main, R.id.pending_orders_recycler, 1)
        assertTrue("Order No. $id" in Views.texts(OrderSteps.row(list, 0)))

        OrderSteps.row(list, 0).performClick()
        AppRunner.waitUntil(what = "the tracker") { main.findViewById<View>(R.id.holder_view)?.visibility == View.VISIBLE }
        assertEquals("Order No. $id", main.findViewById<TextView>(R.id.order_no).text.toString())
        // The tracker has five steps, and the last one must be bound before its row is read.
        val steps = OrderSteps.rows(main, R.id.tracker_recycler, 5)
        AppRunner.waitUntil(what = "the last step") { steps.findViewHolderForAdapterPosition(4) != null }
        // Sent is reached; delivered is not yet.
        assertEquals(View.VISIBLE, OrderSteps.row(steps, 0).findViewById<View>(R.id.scroll_dot).visibility)
        assertEquals(View.GONE, OrderSteps.row(steps, 4).findViewById<View>(R.id.scroll_dot).visibility)
        // Paused and resumed, it still asks for the order every 15 seconds.
        val tracker = main.getCurrentFragment()!!
        val details = OrderViewModel.create(main).liveOrderDetail
        val shown = details.value
        // Capping the fragment at STARTED and then at RESUMED pauses and resumes it, so the check
        // below shows that polling starts again after a pause.
        listOf(Lifecycle.State.STARTED, Lifecycle.State.RESUMED).forEach {
            main.supportFragmentManager.beginTransaction().setMaxLifecycle(tracker, it).commitNow()
        }
        // This moves the main looper's clock on by 15 seconds so the next poll can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        // The compare is by identity, so any newly delivered detail counts, even one equal to the
        // one shown.
        AppRunner.waitUntil(what = "the order asked for again") { details.value !== shown }

        main.findViewById<View>(R.id.order_details_btn).performClick()
        AppRunner.waitUntil(what = "the pending order's detail") { main.getCurrentFragment() is PendingOrderDetailFragment }
        AppRunner.waitUntil(what = "its phone") { "0888000111" in Views.texts(main.window.decorView) }
        assertTrue(Views.texts(main.window.decorView).any { it.startsWith("1 Test St") })
        // Then what was ordered, as the stand-in stored it: restaurant, meals, promotions, totals.
        val rows = Views.rows(main.findViewById(R.id.bag_items_recycle)).drop(3).map { Views.texts(it) }
        // Four salads at 6.50 give 26.00, and the deal takes 10%, which is 2.60. So 26.00 + 2.50
        // delivery − 2.60 = 25.90.
        assertEquals(listOf(listOf("Pizza Corner", "Estimated delivery: 40 min"), listOf("4", "Shopska salad", "26.00lv.", "6.50lv."),
            listOf("10% off orders over 20", "-2.60lv."), listOf("Subtotal:", "26.00lv."), listOf("Delivery:", "2.50lv."),
            listOf("Total:", "25.90lv.")), rows)
    }

    // The list asks for the next page once its last row is wholly on screen: a screen tall enough for a row.
    @Test
    @Config(qualifiers = "h800dp")
    fun pendingOrdersComeTenAPageAndAreNoPastOrders() {
        val main = AppRunner.start()
        AppRunner.signInAsNewUser()
        // The 21 orders fill two full pages of ten and leave one order for a third page.
        val ids = (1..21).map { OrderSteps.placeOrder(main) }
        OrderSteps.openSettings(main)
        main.findViewById<View>(R.id.pending_orders).performClick()
        val list = OrderSteps.rows(main, R.id.pending_orders_recycler, 10)
        // Scrolled to the end and on at the end while the page is on its way: it is asked for once.
        list.scrollBy(0, 100_000)
        list.scrollBy(0, -1)
        list.scrollBy(0, 1)
        // The pause gives the page request time to come back before the rows are counted.
        Thread.sleep(1000)
        // Twenty rows means exactly one more page of ten was added.
        OrderSteps.rows(main, R.id.pending_orders_recycler, 20)
        list.scrollBy(0, 100_000)
        // The third page holds the one remaining order.
        OrderSteps.rows(main, R.id.pending_orders_recycler, 21)
        val shown = (0 until 21).map { p ->
            list.scrollToPosition(p)
            // Each row is scrolled into view and bound before its number is read, because the list
            // only binds rows on screen.
            AppRunner.waitUntil { list.findViewHolderForAdapterPosition(p) != null }
            OrderSteps.row(list, p).findViewById<TextView>(R.id.order_no).text.toString()
        }
        // The lists are compared as sets, so every placed order must show, in whatever order the
        // list uses.
        assertEquals(ids.map { "Order No. $it" }.toSet(), shown.toSet())

        main.onBackPressed()
        AppRunner.waitUntil(what = "Settings") { main.getCurrentFragment() is SettingsFragment }
        main.findViewById<View>(R.id.order_history).performClick()
        // The history shows its empty-state view, so the new user's pending orders are not counted
        // as past orders.
        AppRunner.waitUntil(what = "the empty history") { main.findViewById<View>(R.id.orders_no_result)?.visibility == View.VISIBLE }
    }
}
