package fragments

import android.widget.TextView
import com.landadex.fastfood.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import support.AppRunner
import support.RestaurantSteps

@RunWith(RobolectricTestRunner::class)
class DeliveryTimeTest {

    @Test
    fun pickUpListsThePlacesToPickUpFromAndKeepsTheChosenSlot() {
        val main = RestaurantSteps.startAt("12 Mladost, Sofia")
        RestaurantSteps.open<DeliveryTimeFragment>(main, R.id.delivery_info)
        main.findViewById<TextView>(R.id.delivery_type_pickup).performClick()
        main.findViewById<TextView>(R.id.delivery_action_button).performClick()

        // Pick-up lists the takeaway restaurants of the city, not those delivering to Mladost.
        AppRunner.waitUntil(what = "the pick-up list") { RestaurantSteps.names(main) == listOf("Pizza Corner", "Green Bowl") }

        // Pick-up stays chosen; later, on the third day, at the last slot offered.
        RestaurantSteps.open<DeliveryTimeFragment>(main, R.id.delivery_info)
        main.findViewById<TextView>(R.id.delivery_later_button).performClick()
        main.findViewById<TextView>(R.id.delivery_3_value).performClick()
        main.findViewById<TextView>(R.id.delivery_time_text).performClick()
        val slots = ShadowAlertDialog.getLatestAlertDialog()
        val slot = slots.listView.adapter.let { it.getItem(it.count - 1).toString() }
        shadowOf(slots).clickOnItem(slots.listView.adapter.count - 1)
        main.findViewById<TextView>(R.id.delivery_action_button).performClick()

        AppRunner.waitUntil(what = "the list") { RestaurantSteps.shown(main) is RestaurantsFragment }
        val info = main.findViewById<TextView>(R.id.delivery_info).text.toString()
        assertTrue(info, info.startsWith(main.getString(R.string.pick_up) + ", " + main.getString(R.string.later)))
        assertTrue(info, info.endsWith(" $slot"))
        assertEquals(listOf("Pizza Corner", "Green Bowl"), RestaurantSteps.names(main))
    }

    @Test
    fun aClosedRestaurantTakesOrdersForLaterOnly() {
        val main = AppRunner.start()
        // As a closed restaurant's menu opens it: delivery and pick-up from 11:00 to 15:00.
        main.showFragment(DeliveryTimeFragment.newInstance(false, "11:00", "15:00", "11:00", "15:00"), true)
        AppRunner.waitUntil(what = "the delivery time") { RestaurantSteps.shown(main)?.view != null }

        assertFalse(main.findViewById<TextView>(R.id.delivery_now_button).isEnabled)
        val button = main.findViewById<TextView>(R.id.delivery_action_button)
        assertTrue(button.text.toString(), button.text.startsWith(main.getString(R.string.delivery_, "")))
        assertFalse(button.text.toString(), button.text.contains(main.getString(R.string.asap), ignoreCase = true))
        button.performClick()

        AppRunner.waitUntil(what = "the list") { RestaurantSteps.shown(main) is RestaurantsFragment }
        val info = main.findViewById<TextView>(R.id.delivery_info).text.toString()
        assertTrue(info, info.startsWith(main.getString(R.string.delivery) + ", " + main.getString(R.string.later)))
    }
}
