/*
 * Checks the ways of reaching the restaurant list: a typed address, a saved address of a signed-in
 * user, a city and area picked when the address is unknown, and the device's location. Loading
 * finishes after the tap, so each test waits through AppRunner.waitUntil for the names
 * RestaurantSteps.names reads. useMyLocation prepares the location path in a fixed order. It
 * grants the permission and sets a last known GPS fix and the addresses DeviceGeocoder returns.
 * Only then does it tap the button and wait until the application has taken that latitude.
 */
package fragments

import activities.MainActivity
import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import application.FastFoodApplication
import com.landadex.fastfood.R
import dialogs.AreasDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import support.AppRunner
import support.DeviceGeocoder
import support.RestaurantSteps
import support.Views
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class RestaurantsTest {

    @Test
    fun aTypedAddressListsItsRestaurantsWithTheirDeliveryTimes() {
        val main = RestaurantSteps.startAt("12 Mladost, Sofia")

        assertEquals(listOf("Pizza Corner", "Burger Yard"), RestaurantSteps.names(main))
        assertEquals("12 Mladost, Sofia", main.findViewById<TextView>(R.id.location_bar_view).text.toString())
        // The first row is Pizza Corner, since the names assertion above fixes the order.
        val pizza = RestaurantSteps.rows(main, R.id.restaurants_recycler).first()
        assertEquals("30-40 min", pizza.findViewById<TextView>(R.id.order_time).text.toString())
    }

    @Test
    fun aSavedAddressListsItsRestaurantsWithTheUsersFavouriteMarks() {
        AppRunner.signIn(AppRunner.DEMO_USER, AppRunner.DEMO_PASSWORD)
        val main = AppRunner.start()
        val saved = main.findViewById<ListView>(R.id.saved_addresses_list)
        // getView builds the first saved address's row straight from the adapter, because
        // performItemClick needs the row as a View.
        val home = saved.adapter.getView(0, null, saved)
        assertEquals("home", home.findViewById<TextView>(R.id.titleTxt).text.toString())
        // Clicking position 0 picks the home address as a tap on the list would.
        saved.performItemClick(home, 0, 0)

        // The demo user's home is in Lozenets; Pizza Corner is a favourite.
        AppRunner.waitUntil(what = "Lozenets' restaurants") { RestaurantSteps.names(main) == listOf("Pizza Corner", "Green Bowl") }
        AppRunner.waitUntil(what = "the favourite mark") { RestaurantSteps.favouriteMark(main, "Pizza Corner").isChecked }
        assertFalse(RestaurantSteps.favouriteMark(main, "Green Bowl").isChecked)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun anUnknownAreaIsPickedAsCityThenArea() {
        val main = AppRunner.start()
        RestaurantSteps.findRestaurants(main, "Somewhere 5")

        // The unknown address makes the app offer cities in a popup; popupChoices reads their
        // texts in the order shown.
        assertEquals(listOf("Sofia", "Plovdiv"), RestaurantSteps.popupChoices().map { it.text.toString() })
        val header = shadowOf(FastFoodApplication.instance).latestPopupWindow.contentView.findViewById<TextView>(R.id.header_txt)
        assertEquals(main.resources.getDimension(R.dimen.extra_mini_text_size), header.textSize, 0.1f)
        RestaurantSteps.pickInPopup("Plovdiv")
        AppRunner.waitUntil(what = "the areas") { RestaurantSteps.shown(main) is AreasDialogFragment }
        assertEquals(listOf("Kapana", "Trakia", "Kichuk Parizh"),
            RestaurantSteps.rows(main, R.id.areasRecyclerView).flatMap { Views.texts(it) })
        // With "k", Kapana and Kichuk Parizh stay but Trakia goes, although it holds a k, so the
        // filter matches a k at the start, ignoring case.
        main.findViewById<TextView>(R.id.searchEdt).text = "k"
        assertEquals(listOf("Kapana", "Kichuk Parizh"), RestaurantSteps.rows(main, R.id.areasRecyclerView).flatMap { Views.texts(it) })
        // Clearing the search brings back all three areas, so Trakia can be tapped.
        main.findViewById<View>(R.id.clear_restaurants_search).performClick()
        RestaurantSteps.tapRow(main, R.id.areasRecyclerView, "Trakia")
        AppRunner.waitUntil(what = "Trakia's restaurants") {
            RestaurantSteps.shown(main) is RestaurantsFragment && RestaurantSteps.names(main) == listOf("Old Town Grill")
        }
        // The location bar then shows the city followed by the area.
        assertEquals("Plovdiv Trakia", main.findViewById<TextView>(R.id.location_bar_view).text.toString())
    }

    @Test
    fun theAreasStayWhenTheScreenIsMadeAgain() {
        val main = AppRunner.start()
        RestaurantSteps.findRestaurants(main, "Somewhere 5")
        RestaurantSteps.pickInPopup("Plovdiv")
        AppRunner.waitUntil(what = "the areas") { RestaurantSteps.shown(main) is AreasDialogFragment }

        // As on turning the device: the activity and its screens are made again from their saved state.
        main.recreate()
        // Idling the main looper runs the work posted by the recreation before the rows are read.
        shadowOf(Looper.getMainLooper()).idle()
        // main still refers to the old instance; the recreated activity is taken from the shadow's
        // private controller field by reflection.
        val again = ReflectionHelpers.getField<ActivityController<MainActivity>>(shadowOf(main), "controller").get()
        assertEquals(listOf("Kapana", "Trakia", "Kichuk Parizh"), RestaurantSteps.rows(again, R.id.areasRecyclerView).flatMap { Views.texts(it) })
    }

    @Test
    fun theDevicesLocationListsTheNearestFirst() {
        val main = AppRunner.start()
        useMyLocation(main, 42.695, 23.34, "Sofia", "Oborishte")

        // Both deliver to Oborishte and neither is a top restaurant; the server sends Burger Yard first.
        AppRunner.waitUntil(what = "Oborishte's restaurants") { RestaurantSteps.names(main).isNotEmpty() }
        // Green Bowl is sent second but shown first, so the list is reordered by distance from the
        // fix.
        assertEquals(listOf("Green Bowl", "Burger Yard"), RestaurantSteps.names(main))
    }

    @Test
    fun aLocationWithoutAddressSearchesTheLastAddressAgain() {
        val main = RestaurantSteps.startAt("12 Mladost, Sofia")
        main.findViewById<View>(R.id.location_bar_view).performClick()
        // No address parts are passed, so the geocoder returns an empty list for this fix.
        useMyLocation(main, 42.65, 23.38)

        AppRunner.waitUntil(what = "the address panel to close") { main.findViewById<View>(R.id.address_panel).visibility == View.GONE }
        // With no address for the fix, the restaurants of the typed address come back.
        assertEquals(listOf("Pizza Corner", "Burger Yard"), RestaurantSteps.names(main))
    }

    /** Grants the location permission, gives the device a fix and its address, and taps "Use my location". */
    private fun useMyLocation(main: activities.MainActivity, lat: Double, lng: Double, vararg address: String) {
        shadowOf(FastFoodApplication.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }
        shadowOf(main.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        // address[0] becomes the admin area and address[1] the thoroughfare, so callers pass
        // either no parts or at least two.
        DeviceGeocoder.addresses =
            if (address.isEmpty()) emptyList() else listOf(Address(Locale.US).apply { adminArea = address[0]; thoroughfare = address[1] })
        main.findViewById<View>(R.id.btn_use_my_location).performClick()
        // Waiting on the application's lastKnownLocation lets callers continue only after the app
        // has read this fix.
        AppRunner.waitUntil(what = "the location to be taken") { FastFoodApplication.instance.lastKnownLocation?.latitude == lat }
    }
}
