/*
 * Exercises the delivery-time screen, opened from the restaurant list or shown directly. The first
 * test switches to pick-up and checks that the list then shows the city's takeaway places. It then
 * picks a later day and its last slot, which must appear in the list's delivery line. The second
 * test checks that the time and day written into the repository filter match what the screen
 * showed, including after a detour through today's shorter slot list. The third opens the screen
 * as a closed restaurant would: now is disabled and only a later time can be sent.
 */
package fragments

import android.view.View
import android.widget.TextView
import application.FastFoodApplication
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
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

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
        // The slot's label is read from the dialog before clicking, because it is the text later
        // expected at the end of the info line.
        val slot = slots.listView.adapter.let { it.getItem(it.count - 1).toString() }
        // clickOnItem uses the same index, count - 1, so the slot picked is the one whose label
        // was just read.
        shadowOf(slots).clickOnItem(slots.listView.adapter.count - 1)
        main.findViewById<TextView>(R.id.delivery_action_button).performClick()

        AppRunner.waitUntil(what = "the list") { RestaurantSteps.shown(main) is RestaurantsFragment }
        val info = main.findViewById<TextView>(R.id.delivery_info).text.toString()
        // The info line joins the type and the when with ", ", so with pick-up and later chosen it
        // begins with those two strings.
        assertTrue(info, info.startsWith(main.getString(R.string.pick_up) + ", " + main.getString(R.string.later)))
        assertTrue(info, info.endsWith(" $slot"))
        assertEquals(listOf("Pizza Corner", "Green Bowl"), RestaurantSteps.names(main))
    }

    @Test
    fun theTimeSentIsTheTimeShown() {
        val main = AppRunner.start()
        // Local helpers: tap clicks a view of the activity, and open shows a fresh
        // DeliveryTimeFragment and waits for its view.
        fun tap(id: Int) = main.findViewById<View>(id).performClick()
        fun open() {
            main.showFragment(DeliveryTimeFragment.newInstance(), true)
            AppRunner.waitUntil(what = "the delivery time") { RestaurantSteps.shown(main)?.view != null }
        }
        // The filter is fetched once and its fields are read after each confirm, so the screen
        // must write into this same object.
        val filter = FastFoodApplication.instance.restaurantRepo.filter
        // Later, the third day's last slot; today's slots, fewer, looked at; the fourth day, its
        // second slot, then pick-up.
        open()
        tap(R.id.delivery_later_button)
        tap(R.id.delivery_3_value)
        tap(R.id.delivery_time_text)
        ShadowAlertDialog.getLatestAlertDialog().let { shadowOf(it).clickOnItem(it.listView.adapter.count - 1) }
        tap(R.id.delivery_1_value)
        tap(R.id.delivery_time_text)
        // Dismissing today's list picks nothing; the slot that counts comes next from day 4's
        // list, at index 1.
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        tap(R.id.delivery_4_value)
        tap(R.id.delivery_time_text)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        // Pick-up is chosen after the slot, and shown is read only afterwards, so switching type
        // must leave the time as picked.
        tap(R.id.delivery_type_pickup)
        val shown = main.findViewById<TextView>(R.id.delivery_time_text).text.toString()
        tap(R.id.delivery_action_button)
        // Only hours and minutes are compared, in the default locale, so the date part of
        // filter.time does not matter here.
        assertEquals(shown, SimpleDateFormat("HH:mm", Locale.getDefault()).format(filter.time!!))

        // Later on the third day, then Today: today.
        open()
        tap(R.id.delivery_later_button)
        tap(R.id.delivery_3_value)
        tap(R.id.delivery_today_button)
        tap(R.id.delivery_action_button)
        // Choosing Today after day 3 must replace the later day: whenFor reads "today" and
        // dayAndMonth today's date as dd-MM-yyyy.
        assertEquals(listOf("today", SimpleDateFormat("dd-MM-yyyy").format(Date())), listOf(filter.whenFor, filter.dayAndMonth))
    }

    @Test
    fun aClosedRestaurantTakesOrdersForLaterOnly() {
        val main = AppRunner.start()
        // As a closed restaurant's menu opens it: delivery and pick-up from 11:00 to 15:00.
        main.showFragment(DeliveryTimeFragment.newInstance(false, "11:00", "15:00", "11:00", "15:00"), true)
        AppRunner.waitUntil(what = "the delivery time") { RestaurantSteps.shown(main)?.view != null }

        // With the restaurant closed, the now choice is disabled from the start.
        assertFalse(main.findViewById<TextView>(R.id.delivery_now_button).isEnabled)
        val button = main.findViewById<TextView>(R.id.delivery_action_button)
        // delivery_ formatted with an empty argument gives the button's fixed prefix; the text
        // must start with it but must not offer ASAP.
        assertTrue(button.text.toString(), button.text.startsWith(main.getString(R.string.delivery_, "")))
        assertFalse(button.text.toString(), button.text.contains(main.getString(R.string.asap), ignoreCase = true))
        button.performClick()

        AppRunner.waitUntil(what = "the list") { RestaurantSteps.shown(main) is RestaurantsFragment }
        val info = main.findViewById<TextView>(R.id.delivery_info).text.toString()
        // Even with no choice made, the info line reports delivery for later.
        assertTrue(info, info.startsWith(main.getString(R.string.delivery) + ", " + main.getString(R.string.later)))
    }
}
