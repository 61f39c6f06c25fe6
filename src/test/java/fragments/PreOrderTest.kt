package fragments

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.landadex.fastfood.R
import helper.OrderHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import support.AppRunner
import support.NoGeocoder
import support.OrderingSteps

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoGeocoder::class])
class PreOrderTest {

    @Test
    fun bagShowsItsMealsAndTotalsAndLetsThemGo() {
        OrderingSteps.emptyBag()
        val main = AppRunner.start()
        OrderingSteps.openMenu(main)
        OrderingSteps.addMeal(main, "Shopska salad")
        OrderingSteps.addMeal(main, "Caesar salad")

        main.findViewById<View>(R.id.bag_tab).performClick()
        OrderingSteps.frames()
        val bag = main.findViewById<RecyclerView>(R.id.bag_items_recycle)
        AppRunner.waitUntil(what = "the bag's rows") { OrderingSteps.rows(bag).size == 6 }
        assertEquals("Pizza Corner", main.findViewById<TextView>(R.id.restaurant_name).text.toString())
        val totals = OrderingSteps.rows(bag).mapNotNull { it.findViewById<TextView>(R.id.total_price)?.text?.toString() }
        assertEquals(listOf("14.50", "2.50", "17.00"), totals.map { it.filter { c -> c.isDigit() || c == '.' }.trim('.') })

        OrderingSteps.tapRow(bag, "Caesar salad")
        OrderingSteps.answer(R.id.btn_ok)
        AppRunner.waitUntil(what = "one meal left") { OrderingSteps.rows(bag).size == 5 }
        assertEquals(listOf("Shopska salad"), OrderHelper.orderData.items!!.map { it.title })

        OrderingSteps.rows(bag).last().findViewById<View>(R.id.btn_empty_bag).performClick()
        OrderingSteps.answer(R.id.btn_ok)
        AppRunner.waitUntil(what = "the menu") { main.getCurrentFragment() is MenuFragment }
        assertNull(OrderHelper.orderKey)
        main.findViewById<View>(R.id.bag_tab).performClick()
        OrderingSteps.frames()
        assertNotNull(main.findViewById<View>(R.id.btn_browse_restaurants))
    }
}
