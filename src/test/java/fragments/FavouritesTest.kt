/*
 * Signs in a new user and follows one favourite from start to finish. It is marked in the
 * restaurant list, confirmed among the server's stored ids, shown on the favourites screen under
 * settings, and unmarked there. The test then goes offline and checks that the network call
 * reports failure through its status and that a no-connection snackbar appears. serverFavourites
 * asks the server directly and blocks the test thread until it answers.
 */
package fragments

import android.net.ConnectivityManager
import android.view.View
import application.FastFoodApplication
import com.landadex.fastfood.R
import kotlinx.coroutines.runBlocking
import networking.Networker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.AccountSteps
import support.AppRunner
import support.RestaurantSteps

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {

    @Test
    fun aRestaurantMarkedInTheListIsAFavouriteUntilUnmarked() {
        AppRunner.signInAsNewUser()
        val main = RestaurantSteps.startAt("12 Mladost, Sofia")
        RestaurantSteps.favouriteMark(main, "Burger Yard").performClick()
        // The server's list must hold exactly one id, the one expected for Burger Yard, so a fresh
        // user starts with none.
        AppRunner.waitUntil(what = "the server's favourites") { serverFavourites() == listOf(2) }

        // My account, the profile, then the favourite restaurants of the settings.
        RestaurantSteps.open<MyFastFoodFragment>(main, R.id.profile_tab)
        AppRunner.waitUntil(what = "the profile") { RestaurantSteps.rows(main, R.id.my_fastfood_recycler).isNotEmpty() }
        // The first row of the profile list leads to the settings.
        RestaurantSteps.rows(main, R.id.my_fastfood_recycler).first().performClick()
        AppRunner.waitUntil(what = "the settings") { RestaurantSteps.shown(main) is SettingsFragment }
        RestaurantSteps.open<FavouriteFragment>(main, R.id.favourite_restaurants)
        AppRunner.waitUntil(what = "the favourites") { RestaurantSteps.names(main, R.id.favourites_recycler) == listOf("Burger Yard") }
        // With a favourite present, the empty-state view is hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.empty_favorite).visibility)

        val mark = RestaurantSteps.favouriteMark(main, "Burger Yard", R.id.favourites_recycler)
        mark.performClick()
        AppRunner.waitUntil(what = "the unmarking") { serverFavourites().isEmpty() }
        // Once the server has dropped the favourite, the same row's mark reads unchecked.
        assertFalse(mark.isChecked)

        // Offline, the favourites come back as a failure rather than an exception.
        shadowOf(main.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertFalse(runBlocking { Networker.getFavourites(FastFoodApplication.instance.currentUserToken!!) }.status)
        AccountSteps.waitForSnack(main, "No Internet connection")
    }

    private fun serverFavourites() = runBlocking {
        // The !! on restaurants needs a successful answer, which is why the offline check above
        // reads status instead of calling this helper.
        Networker.getFavourites(FastFoodApplication.instance.currentUserToken!!).restaurants!!.map { it.id }
    }
}
