/*
 * Tests a restaurant's menu screen. The first test checks the header, the category rows and the
 * category drawer, whose first entry scrolls that category to the top. It then checks a promo's
 * popup and the link to the delivery time. The second filters meals through the search field in
 * the collapsible panel and then clears it. The third signs in a new user and opens a pending
 * order's menu while the bag holds another restaurant's meal. It reorders through the
 * different-restaurant popup, then leaves the menu before a second answer arrives and checks that
 * the meal is still added without a crash.
 */
package fragments

import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.landadex.fastfood.R
import helper.OrderHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.AppRunner
import support.MenuSteps
import support.Views
import viewmodels.order.OrderViewModel

@RunWith(RobolectricTestRunner::class)
class MenuTest {

    /** The texts of the views called [id] in the rows [list] shows. */
    private fun texts(list: RecyclerView, id: Int) = Views.rows(list).flatMap { MenuSteps.texts(it, id) }

    @Test
    fun restaurantRowOpensItsMenuWithCategoriesPromoAndDeliveryTime() {
        val main = AppRunner.start()
        val list = MenuSteps.openMenu(main, "Pizza Corner")
        // Row 0 is the header: title, category button, promos and delivery-time link.
        val header = Views.rows(list)[0]
        assertEquals("Pizza Corner", header.findViewById<TextView>(R.id.menuTitle).text.toString())
        assertEquals(listOf("Top meals", "Pizza", "Salads"), texts(list, R.id.menu_category_title))

        header.findViewById<View>(R.id.categoryButton).performClick()
        val drawer = main.findViewById<DrawerLayout>(R.id.menu_drawer)
        // The drawer opens from the end edge and settles over frames, hence a wait rather than a
        // single check.
        MenuSteps.waitFrames(main, "the categories") { drawer.isDrawerOpen(Gravity.END) }
        val categories = main.findViewById<RecyclerView>(R.id.categories_list)
        assertEquals(listOf("Top meals", "Pizza", "Salads"), texts(categories, R.id.category_name))
        categories.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        MenuSteps.waitFrames(main, "the drawer to close") { !drawer.isDrawerVisible(Gravity.END) }
        // Tapping the first category, Top meals, brings its row to the top: position 1, just after
        // the header at 0.
        assertEquals(1, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())

        // Scrolled back so the header row, and the promos inside it, are bound again.
        list.scrollToPosition(0)
        Views.rows(Views.rows(list)[0].findViewById(R.id.menu_promos_recycler))[0].performClick()
        assertEquals("On every order of at least 20.", MenuSteps.popup()!!.findViewById<TextView>(R.id.header_txt).text.toString())
        MenuSteps.popup()!!.findViewById<View>(R.id.btn_ok).performClick()

        // The header is looked up again after the scroll rather than reusing the earlier row view.
        Views.rows(list)[0].findViewById<View>(R.id.changeDeliveryTime).performClick()
        MenuSteps.waitFrames(main, "the delivery time") { MenuSteps.shown(main) is DeliveryTimeFragment }
    }

    @Test
    fun searchFiltersTheMealsAndClearingItBringsThemAllBack() {
        val main = AppRunner.start()
        val list = MenuSteps.openMenu(main, "Pizza Corner")
        MenuSteps.tapMenuItem(main, R.id.search_icon)
        val panel = main.findViewById<MotionLayout>(R.id.motionLayout)
        // The search field is used only once the motion panel reaches its end state, progress 1.
        MenuSteps.waitFrames(main, "the search field") { panel.progress == 1f }
        val search = main.findViewById<EditText>(R.id.menu_search)

        search.setText("caesar")
        // Only categories with a matching meal remain, and matching ignores case: "caesar" finds
        // "Caesar salad".
        assertEquals(listOf("Salads"), texts(list, R.id.menu_category_title))
        assertEquals(listOf("Caesar salad"), texts(list, R.id.meal_name))
        search.setText("shopska")
        assertEquals(listOf("Shopska salad"), texts(list, R.id.meal_name))
        search.setText("zzz")
        // With nothing matching, the list shows a single no-results row.
        assertEquals(listOf(main.getString(R.string.no_search_results)), texts(list, R.id.no_rest_found_tit))

        main.findViewById<View>(R.id.clear_search).performClick()
        // Clearing brings back the header, every category and all four meals in menu order.
        assertEquals(listOf("Pizza Corner"), texts(list, R.id.menuTitle))
        assertEquals(listOf("Top meals", "Pizza", "Salads"), texts(list, R.id.menu_category_title))
        assertEquals(listOf("Margherita", "Capricciosa", "Shopska salad", "Caesar salad"), texts(list, R.id.meal_name))
    }

    @Test
    fun pendingOrderOpensItsMenuWhoseMealGoesBackIntoTheBagInOneTapOnceAnotherBagIsEmptied() {
        val main = AppRunner.start()
        AppRunner.signInAsNewUser()
        MenuSteps.findRestaurants(main, "Mladost, Sofia", "Pizza Corner")
        // An order for two of one meal, which later shows as the pending order.
        MenuSteps.order(main, mealId = 1103, amount = 2)
        // This bag is what the reorder below must empty; the different-restaurant popup expects
        // its contents to come from somewhere other than Pizza Corner.
        MenuSteps.putInBag(OrderViewModel.create(main), mealId = 2103, amount = 1, sizeId = "5")
        main.findViewById<View>(R.id.profile_tab).performClick()
        // Assigned inside the wait's lambda; the row found is the first one that carries an
        // order's restaurant title.
        var pending: View? = null
        MenuSteps.waitFrames(main, "the pending order") {
            pending = (MenuSteps.shown(main) as? MyFastFoodFragment)?.view?.findViewById<RecyclerView>(R.id.my_fastfood_recycler)
                ?.let { Views.rows(it).firstNotNullOfOrNull { row -> row.findViewById<View>(R.id.title_order_restaurant) } }
            pending != null
        }
        pending!!.performClick()
        val list = MenuSteps.waitMenu(main)
        val again = MenuSteps.row(list, "Order again")
        // Order again lists the meal of the pending order.
        assertEquals(listOf("Shopska salad"), MenuSteps.texts(again, R.id.meal_name_reorder))

        // The reorder button of that meal's row sends the order again in one tap.
        Views.rows(again.findViewById(R.id.menu_meals_recycler))[0].findViewById<View>(R.id.menu_reorder_btn_reorder).performClick()
        assertEquals(main.getString(R.string.err_baf_different_restaurant),
            MenuSteps.popup()!!.findViewById<TextView>(R.id.header_txt).text.toString())
        MenuSteps.popup()!!.findViewById<View>(R.id.btn_ok).performClick()
        // After OK the bag switches to Pizza Corner and holds the amount from the pending order,
        // 2, from that one tap.
        MenuSteps.waitFrames(main, "the meal in the bag") { OrderHelper.orderData.restaurant?.title == "Pizza Corner" }
        assertEquals(listOf("Shopska salad" to 2), OrderHelper.orderData.items!!.map { it.title to it.qty })
        MenuSteps.waitFrames(main, "the message") { main.findViewById<TextView>(R.id.snackbar_text) != null }
        assertEquals(main.getString(R.string.lbl_meal_added_to_order), main.findViewById<TextView>(R.id.snackbar_text).text.toString())

        // The menu is left before the answer comes: the meal is still added, and the app goes on.
        assertNull(AppRunner.crashIn {
            Views.rows(MenuSteps.row(list, "Order again").findViewById(R.id.menu_meals_recycler))[0]
                .findViewById<View>(R.id.menu_reorder_btn_reorder).performClick()
            main.onBackPressed()
            MenuSteps.waitFrames(main, "a second helping") { OrderHelper.orderData.items?.singleOrNull()?.qty == 4 }
            Thread.sleep(200)
            MenuSteps.waitFrames(main, "the answer's end") { true }
        })
    }
}
