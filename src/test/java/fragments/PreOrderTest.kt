package fragments

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.landadex.fastfood.R
import helper.OrderHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.AppRunner
import support.OrderingSteps
import support.Views
import viewmodels.order.OrderViewModel

@RunWith(RobolectricTestRunner::class)
class PreOrderTest {

    @Test
    fun bagShowsItsMealsAndTotalsAndLetsThemGo() {
        val main = AppRunner.start()
        OrderingSteps.openMenu(main)
        OrderingSteps.addMeal(main, "Shopska salad")
        OrderingSteps.addMeal(main, "Caesar salad")
        // The bag reloads the cart once it opens, and twice after a removal. They are counted from
        // the reload that brought the last meal, so that none is still on its way when the bag is
        // emptied: a late one would bring the emptied cart's key back.
        val cart = OrderViewModel.create(main).liveCartData
        AppRunner.waitUntil(what = "the cart with both meals") { cart.value?.items?.size == 2 }
        var reloads = -1
        cart.observeForever { reloads++ }

        main.findViewById<View>(R.id.bag_tab).performClick()
        OrderingSteps.frames()
        val bag = main.findViewById<RecyclerView>(R.id.bag_items_recycle)
        AppRunner.waitUntil(what = "the bag's rows") { reloads == 1 && Views.rows(bag).size == 6 }
        assertEquals("Pizza Corner", main.findViewById<TextView>(R.id.restaurant_name).text.toString())
        val totals = Views.rows(bag).mapNotNull { it.findViewById<TextView>(R.id.total_price)?.text?.toString() }
        assertEquals(listOf("14.50", "2.50", "17.00"), totals.map { it.filter { c -> c.isDigit() || c == '.' }.trim('.') })

        // The removal reloads the bag, then the screen reloads it once more.
        OrderingSteps.tapRow(bag, "Shopska salad")
        OrderingSteps.answer(R.id.btn_ok)
        AppRunner.waitUntil(what = "both reloads") { reloads == 3 }
        assertNotNull(OrderingSteps.findText(main.window.decorView, "Removed from your cart"))
        assertEquals(5, Views.rows(bag).size)
        assertEquals(listOf("Caesar salad"), OrderHelper.orderData.items!!.map { it.title })
        // The rows left, whichever rows they reuse: no promotion mark, and only the last total bold.
        assertFalse(Views.rows(bag)[0].findViewById<View>(R.id.preorder_item_promo_img).isShown)
        assertEquals(listOf(Typeface.NORMAL, Typeface.NORMAL, Typeface.BOLD), Views.rows(bag).slice(1..3).map { it.findViewById<TextView>(R.id.total_title).typeface.style })

        Views.rows(bag).last().findViewById<View>(R.id.btn_empty_bag).performClick()
        OrderingSteps.answer(R.id.btn_ok)
        AppRunner.waitUntil(what = "the menu") { main.getCurrentFragment() is MenuFragment }
        assertNull(OrderHelper.orderKey)
        main.findViewById<View>(R.id.bag_tab).performClick()
        AppRunner.waitUntil(what = "the empty bag") { main.findViewById<View>(R.id.btn_browse_restaurants) != null }
    }

    @Test
    fun bagBelowTheMinimumSendsBackToTheMenu() {
        val main = AppRunner.start()
        OrderingSteps.openMenu(main, "Burger Yard")
        OrderingSteps.addMeal(main, "Lemonade")
        main.findViewById<View>(R.id.bag_tab).performClick()
        OrderingSteps.frames()
        AppRunner.waitUntil(what = "the minimum") { main.findViewById<TextView>(R.id.text_error)?.isShown == true }
        assertTrue(main.findViewById<TextView>(R.id.text_error).text.contains("15.00"))
        val checkout = main.findViewById<TextView>(R.id.btn_checkout)
        assertEquals(main.getString(R.string.lbl_add_more_items), checkout.text.toString())

        checkout.performClick()
        OrderingSteps.frames()
        assertTrue(main.getCurrentFragment() is MenuFragment)
    }
}
