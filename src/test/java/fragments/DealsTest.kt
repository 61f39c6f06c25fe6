/*
 * Signs in the demo user and checks the deals on My FastFood. A deal in the profile's row opens
 * its restaurant's menu. View more lists every deal with its discount, where a deal without one
 * shows an empty text. dealsRow and menuTitle look their views up again on each call, because each
 * navigation brings a different screen.
 */
package fragments

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.landadex.fastfood.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.AppRunner
import support.MenuSteps
import support.Views

@RunWith(RobolectricTestRunner::class)
class DealsTest {

    /** My FastFood's row of deals, once it is shown. */
    private fun dealsRow(main: activities.MainActivity): View {
        // Assigned inside the wait's lambda, so it is a var that is read after the wait returns.
        var row: View? = null
        MenuSteps.waitFrames(main, "My FastFood's deals") {
            // The row wanted is the first in the profile list that carries the view-more button.
            row = (MenuSteps.shown(main) as? MyFastFoodFragment)?.view?.findViewById<RecyclerView>(R.id.my_fastfood_recycler)
                ?.let { list -> Views.rows(list).firstOrNull { it.findViewById<View>(R.id.view_more_deals) != null } }
            row != null
        }
        return row!!
    }

    private fun menuTitle(main: activities.MainActivity) =
        Views.rows(MenuSteps.waitMenu(main))[0].findViewById<TextView>(R.id.menuTitle).text.toString()

    @Test
    fun dealsListTheirRestaurantsAndADealOpensItsMenu() {
        val main = AppRunner.start()
        AppRunner.signIn(AppRunner.DEMO_USER, AppRunner.DEMO_PASSWORD)
        main.findViewById<View>(R.id.profile_tab).performClick()
        Views.rows(dealsRow(main).findViewById(R.id.my_deals_recycler))[0].performClick()
        assertEquals("Pizza Corner", menuTitle(main))
        // Back returns to My FastFood, and dealsRow is called again so the row is found afresh.
        main.onBackPressedDispatcher.onBackPressed()

        dealsRow(main).findViewById<View>(R.id.view_more_deals).performClick()
        MenuSteps.waitFrames(main, "the deals") { (main.findViewById<RecyclerView>(R.id.deals_recycler)?.adapter?.itemCount ?: 0) == 3 }
        val rows = Views.rows(main.findViewById(R.id.deals_recycler))
        assertEquals(listOf("Pizza Corner", "Old Town Grill", "Green Bowl"), rows.map { it.findViewById<TextView>(R.id.title_restaurant).text.toString() })
        // joinToString over no texts yields an empty string, which is how the deal without a
        // discount reads.
        assertEquals(listOf("-10%", "", "-15%"), rows.map { MenuSteps.texts(it, R.id.percent_discount_deal_row).joinToString() })

        rows[1].performClick()
        assertEquals("Old Town Grill", menuTitle(main))
    }
}
