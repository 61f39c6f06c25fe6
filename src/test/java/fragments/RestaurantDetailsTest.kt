/*
 * Checks a restaurant's About page, reached from its menu. The about helper taps aboutButton in
 * the menu list's first row and waits frame by frame until RestaurantDetailsFragment is the shown
 * screen, then returns its view. The test reads the address, cuisines, e-mail, weekly hours,
 * payments and map, and checks that the phone row starts a dial. It then goes back twice, switches
 * to pick-up and opens the same page again, where the payment line differs.
 */
package fragments

import activities.MainActivity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.landadex.fastfood.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.AppRunner
import support.MenuSteps
import support.RestaurantSteps
import support.Views

@RunWith(RobolectricTestRunner::class)
class RestaurantDetailsTest {

    /** From an open menu: its About page. */
    private fun about(main: MainActivity, list: RecyclerView): View {
        Views.rows(list)[0].findViewById<View>(R.id.aboutButton).performClick()
        MenuSteps.waitFrames(main, "the details") { MenuSteps.shown(main) is RestaurantDetailsFragment }
        // The !! holds because the wait above only ends once shown is a RestaurantDetailsFragment.
        return MenuSteps.shown(main)!!.requireView()
    }

    @Test
    fun aboutShowsAddressCuisinesHoursAndMapAndDialsThePhone() {
        val main = AppRunner.start()
        val details = about(main, MenuSteps.openMenu(main, "Pizza Corner"))

        assertEquals("5 Bulgaria Blvd, Sofia", details.findViewById<TextView>(R.id.restaurant_address).text.toString())
        assertEquals("Pizza, Salads", details.findViewById<TextView>(R.id.restaurant_details_info).text.toString())
        assertEquals(listOf("orders@shop.example"), MenuSteps.texts(details, R.id.restaurant_email))
        val days = listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")
        // Views.texts yields each day followed by its hours, so the expected list is seven
        // day-and-hours pairs flattened, Monday first.
        assertEquals(days.map { listOf(it, "00:00 - 24:00") }.flatten(), Views.texts(details.findViewById(R.id.restaurant_hours_layout)))
        assertEquals("Payment with: cash, card", details.findViewById<TextView>(R.id.restaurant_payments).text.toString())
        // The map image is set later than the texts, so this waits for a drawable instead of
        // asserting at once.
        MenuSteps.waitFrames(main, "the map") { details.findViewById<ImageView>(R.id.restaurant_map).drawable != null }

        details.findViewById<View>(R.id.restaurant_phone).performClick()
        // nextStartedActivity takes the intent that the phone click started from Robolectric's
        // record of started activities.
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:029001001", dial.data.toString())

        // Pick-up lists the pick-up payments.
        main.onBackPressed()
        // Two back presses leave the details page and the menu before the delivery settings are
        // opened.
        main.onBackPressed()
        RestaurantSteps.open<DeliveryTimeFragment>(main, R.id.delivery_info)
        main.findViewById<View>(R.id.delivery_type_pickup).performClick()
        main.findViewById<View>(R.id.delivery_action_button).performClick()
        AppRunner.waitUntil(what = "the pick-up list") { RestaurantSteps.names(main) == listOf("Pizza Corner", "Green Bowl") }
        val pickup = about(main, MenuSteps.openMenu(main, "Pizza Corner", null))
        // Under pick-up the same restaurant lists a different payment set, so the payment line
        // follows the chosen delivery type.
        assertEquals("Payment with: cash, card on delivery (POS)", pickup.findViewById<TextView>(R.id.restaurant_payments).text.toString())
    }
}
