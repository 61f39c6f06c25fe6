package fragments

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.landadex.fastfood.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.AppRunner
import support.MenuSteps
import support.Views

@RunWith(RobolectricTestRunner::class)
class RestaurantDetailsTest {

    @Test
    fun aboutShowsAddressCuisinesHoursAndMapAndDialsThePhone() {
        val main = AppRunner.start()
        val list = MenuSteps.openMenu(main, "Pizza Corner")
        Views.rows(list)[0].findViewById<View>(R.id.aboutButton).performClick()
        MenuSteps.waitFrames(main, "the details") { MenuSteps.shown(main) is RestaurantDetailsFragment }
        val details = MenuSteps.shown(main)!!.requireView()

        assertEquals("5 Bulgaria Blvd, Sofia", details.findViewById<TextView>(R.id.restaurant_address).text.toString())
        assertEquals("Pizza, Salads", details.findViewById<TextView>(R.id.restaurant_details_info).text.toString())
        val days = listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")
        assertEquals(days.map { listOf(it, "00:00 - 24:00") }.flatten(), Views.texts(details.findViewById(R.id.restaurant_hours_layout)))
        assertEquals("Payment with: cash, card", details.findViewById<TextView>(R.id.restaurant_payments).text.toString())
        MenuSteps.waitFrames(main, "the map") { details.findViewById<ImageView>(R.id.restaurant_map).drawable != null }

        details.findViewById<View>(R.id.restaurant_phone).performClick()
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:029001001", dial.data.toString())
    }
}
