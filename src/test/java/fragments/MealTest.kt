/*
 * Checks the meal options screen and the bag. The first test configures Margherita, clears it,
 * configures it again, then adds a topping and a quantity. It expects the bag to hold one item
 * with the quantity, total, options and comment that the button showed. The second test puts a
 * salad from the first menu in the bag, then orders from Burger Yard. The other restaurant's bag
 * is kept on Back and replaced on Continue. Finally, a meal whose restaurant does not deliver to
 * the filter's area cannot be ordered.
 */
package fragments

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import application.FastFoodApplication
import com.landadex.fastfood.R
import helper.OrderHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.AppRunner
import support.OrderingSteps
import support.Views

@RunWith(RobolectricTestRunner::class)
class MealTest {

    @Test
    fun configuredMealGoesIntoTheBag() {
        val main = AppRunner.start()
        OrderingSteps.openMenu(main)
        val options = OrderingSteps.openMeal(main, "Margherita")
        val order = main.findViewById<Button>(R.id.order_button)
        // The button starts disabled while a required choice is still unmade.
        assertFalse("the sauce is required", order.isEnabled)

        OrderingSteps.tap(options, "40 cm")
        OrderingSteps.tapRow(options, "Sauce")
        OrderingSteps.tap(options, "Spicy sauce")
        // Cleared, the meal comes again, and the same choices show as picked once tapped again.
        Views.rows(options)[0].findViewById<View>(R.id.plus_order).performClick()
        Views.rows(options)[0].findViewById<View>(R.id.clear_orders).performClick()
        AppRunner.waitUntil(what = "the meal again") { order.text.contains("0.00") }
        OrderingSteps.tap(options, "40 cm")
        OrderingSteps.tap(options, "Spicy sauce")
        Views.rows(options)
        // Choices tapped again after the clear show as checked.
        assertEquals(listOf(true, true), listOf("40 cm", "Spicy sauce").map { (OrderingSteps.findText(options, it) as RadioButton).isChecked })
        // Extra toppings have no most, and Margherita no least or most quantity.
        OrderingSteps.tapRow(options, "Extra toppings")
        OrderingSteps.tap(options, "Olives")
        repeat(3) { Views.rows(options)[0].findViewById<View>(R.id.plus_order).performClick() }
        // Three pluses and one minus are expected to end at a quantity of 2, as item.qty asserts
        // below.
        Views.rows(options)[0].findViewById<View>(R.id.minus_order).performClick()
        main.findViewById<EditText>(R.id.meal_comment).setText("No basil")
        assertTrue(order.isEnabled)
        // The button shows the total for the whole configured meal, which item.price must equal
        // once it is in the bag.
        assertTrue(order.text.toString(), order.text.contains("29.00"))

        order.performClick()
        AppRunner.waitUntil(what = "the bag") { OrderHelper.orderData.items?.isNotEmpty() == true }
        val item = OrderHelper.orderData.items!!.single()
        assertEquals(2, item.qty)
        assertEquals(29.0, item.price!!, 0.001)
        // Options are joined into one comma-separated string, and the expected order is not the
        // order they were tapped in.
        assertEquals("40 cm, Olives, Spicy sauce", item.options)
        assertEquals("No basil", item.comment)
        AppRunner.waitUntil(what = "the menu again") { main.getCurrentFragment() is MenuFragment }
        assertNotNull(OrderingSteps.findText(main.window.decorView, main.getString(R.string.lbl_meal_added_to_order)))
    }

    @Test
    fun anotherRestaurantsBagIsEmptiedOnlyOnYes() {
        val main = AppRunner.start()
        OrderingSteps.openMenu(main)
        OrderingSteps.addMeal(main, "Shopska salad")
        // Back leaves the menu so another restaurant's menu can be opened.
        main.onBackPressed()
        OrderingSteps.openMenu(main, "Burger Yard")
        OrderingSteps.openMeal(main, "Lemonade")
        val order = main.findViewById<Button>(R.id.order_button)

        order.performClick()
        OrderingSteps.tap(OrderingSteps.popup()!!, main.getString(R.string.back))
        // Back in the popup keeps the first restaurant's bag untouched.
        assertEquals(listOf("Shopska salad"), OrderHelper.orderData.items!!.map { it.title })

        order.performClick()
        OrderingSteps.tap(OrderingSteps.popup()!!, main.getString(R.string.continue_label))
        // Continue empties the old bag and puts only the new meal in it, now belonging to Burger
        // Yard.
        AppRunner.waitUntil(what = "the new bag") { OrderHelper.orderData.items?.map { it.title } == listOf("Lemonade") }
        assertEquals("Burger Yard", OrderHelper.orderData.restaurant?.title)

        // For an area Burger Yard does not deliver to, the meal comes with that message and can't be ordered.
        AppRunner.waitUntil(what = "the menu") { main.getCurrentFragment() is MenuFragment }
        // The filter's area is changed directly on the repository, without the address screen,
        // before the meal is opened again.
        FastFoodApplication.instance.restaurantRepo.filter.areaId = 11
        OrderingSteps.openMeal(main, "Lemonade")
        assertFalse(main.findViewById<Button>(R.id.order_button).isEnabled)
    }
}
