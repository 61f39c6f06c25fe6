/*
 * Checks that the Refine screen narrows the restaurant list. Each test starts at an address and
 * calls refine, which opens Refine, clicks each given switch once, runs any other choices and
 * applies them. The test then waits until RestaurantSteps.names shows the expected list. Because a
 * click toggles a switch, passing a switch that is already on turns it off, and the second test
 * swaps filters this way.
 */
package fragments

import android.view.View
import android.widget.CompoundButton
import com.landadex.fastfood.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.AppRunner
import support.RestaurantSteps
import support.Views

@RunWith(RobolectricTestRunner::class)
class RefineTest {

    @Test
    fun newPlacesOnlyUntilTheFilterIsRemoved() {
        val main = RestaurantSteps.startAt("12 Mladost, Sofia")
        refine(main, R.id.new_switch)

        AppRunner.waitUntil(what = "the new places") { RestaurantSteps.names(main) == listOf("Burger Yard") }
        // The chip is looked for among the rows of the restaurant list itself, as the row whose
        // texts hold the new_ string, so the filter chip is expected inside that recycler.
        val newChip = RestaurantSteps.rows(main, R.id.restaurants_recycler).first { main.getString(R.string.new_) in Views.texts(it) }
        newChip.findViewById<View>(R.id.filterRemoveImg).performClick()
        // Once the chip's remove image is tapped, both restaurants come back, in the order the
        // list had before filtering.
        AppRunner.waitUntil(what = "every place again") { RestaurantSteps.names(main) == listOf("Pizza Corner", "Burger Yard") }
    }

    @Test
    fun freeDeliveryOrderTrackingAndPriceEachNarrowTheList() {
        val main = RestaurantSteps.startAt("Oborishte, Sofia")
        // Burger Yard delivers free at the second price range; Green Bowl is tracked.
        assertEquals(listOf("Burger Yard", "Green Bowl"), RestaurantSteps.names(main).sorted())

        refine(main, R.id.freeDeliverySwitch)
        AppRunner.waitUntil(what = "free delivery") { RestaurantSteps.names(main) == listOf("Burger Yard") }
        // Clicking freeDeliverySwitch again clears it, so only order tracking applies; without it
        // both filters would combine.
        refine(main, R.id.freeDeliverySwitch, R.id.orderTrackingSwitch)
        AppRunner.waitUntil(what = "order tracking") { RestaurantSteps.names(main) == listOf("Green Bowl") }
        // Passing orderTrackingSwitch turns tracking off again, so only the second price range, at
        // index 1, narrows the list.
        refine(main, R.id.orderTrackingSwitch) {
            RestaurantSteps.rows(main, R.id.price_range_recycler)[1].findViewById<View>(R.id.price_range).performClick()
        }
        AppRunner.waitUntil(what = "the price") { RestaurantSteps.names(main) == listOf("Burger Yard") }
    }

    /** Opens Refine, flips [switches], makes the other [choices] and applies them. */
    private fun refine(main: activities.MainActivity, vararg switches: Int, choices: () -> Unit = {}) {
        RestaurantSteps.open<RefineFragment>(main, R.id.btn_refine)
        // Each id is clicked once in the given order, with no check of the switch's current state.
        switches.forEach { main.findViewById<CompoundButton>(it).performClick() }
        choices()
        RestaurantSteps.open<RestaurantsFragment>(main, R.id.apply)
    }
}
