/*
 * Checks cuisine filtering of the restaurant list for an address in Sofia. The first test picks a
 * cuisine from the grid and expects only matching places. It then removes the chip that the chosen
 * cuisine becomes at the top of the list. The second test goes through the full cuisine list with
 * its search: counts per cuisine, a search with no hit, and two picks. Together those picks leave
 * no restaurant, since a place must serve every cuisine chosen.
 */
package fragments

import android.view.View
import android.widget.TextView
import com.landadex.fastfood.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.AppRunner
import support.RestaurantSteps
import support.Views

@RunWith(RobolectricTestRunner::class)
class CuisinesTest {

    @Test
    fun aCuisineFromTheGridNarrowsTheListUntilItIsRemoved() {
        val main = RestaurantSteps.startAt("12 Mladost, Sofia")
        RestaurantSteps.open<CuisinesFragment>(main, R.id.btn_cuisines)
        // The wait for all six rows ensures the grid is fully bound before Burgers is looked up by
        // its text.
        AppRunner.waitUntil(what = "the cuisines") { RestaurantSteps.rows(main, R.id.cuisines_recycler).size == 6 }
        RestaurantSteps.tapRow(main, R.id.cuisines_recycler, "Burgers")
        RestaurantSteps.open<RestaurantsFragment>(main, R.id.doneBtn)

        AppRunner.waitUntil(what = "the burger places") { RestaurantSteps.names(main) == listOf("Burger Yard") }
        // The chosen cuisine shows as the first row of the restaurant list: a chip with a single
        // text and a remove image.
        val chip = RestaurantSteps.rows(main, R.id.restaurants_recycler).first()
        assertEquals("Burgers", Views.texts(chip).single())
        chip.findViewById<View>(R.id.removeImg).performClick()
        // Removing the chip drops the filter, so both places come back in their usual order.
        AppRunner.waitUntil(what = "every place again") { RestaurantSteps.names(main) == listOf("Pizza Corner", "Burger Yard") }
    }

    @Test
    fun theSearchOverAllCuisinesCountsTheListedRestaurantsAndAPlaceMustServeEveryCuisineChosen() {
        val main = RestaurantSteps.startAt("12 Mladost, Sofia")
        RestaurantSteps.open<CuisinesFragment>(main, R.id.btn_cuisines)
        AppRunner.waitUntil(what = "the cuisines") { RestaurantSteps.rows(main, R.id.cuisines_recycler).size == 6 }
        // view_all is an options menu item of the activity rather than a view, so it is clicked
        // through the shadow.
        shadowOf(main).clickMenuItem(R.id.view_all)
        AppRunner.waitUntil(what = "all cuisines") {
            RestaurantSteps.shown(main) is CuisineFilterFragment && RestaurantSteps.rows(main, R.id.cuisinefilters).isNotEmpty()
        }
        // Pizza Corner serves pizza and salads, Burger Yard burgers and grill.
        assertEquals(listOf("Pizza", "Burgers", "Salads", "Grill"), shownCuisines(main).map { it.first })
        // Each of the four cuisines belongs to just one of the two places, so every count reads
        // the same.
        assertEquals(setOf("Restaurants: 1"), shownCuisines(main).map { it.second }.toSet())

        main.findViewById<TextView>(R.id.searchEdt).text = "Sushi"
        AppRunner.waitUntil(what = "no result") { main.findViewById<View>(R.id.group_noResult).visibility == View.VISIBLE }
        // The wait expects only Salads for "s", so Burgers, which contains an s but does not begin
        // with one, must not match.
        main.findViewById<TextView>(R.id.searchEdt).text = "s"
        AppRunner.waitUntil(what = "the search") { shownCuisines(main).map { it.first } == listOf("Salads") }
        // A pick survives a change of search text: Salads stays chosen while the search turns to
        // "gr", as both chips show below.
        RestaurantSteps.tapRow(main, R.id.cuisinefilters, "Salads")
        main.findViewById<TextView>(R.id.searchEdt).text = "gr"
        AppRunner.waitUntil(what = "the search") { shownCuisines(main).map { it.first } == listOf("Grill") }
        RestaurantSteps.tapRow(main, R.id.cuisinefilters, "Grill")
        RestaurantSteps.open<RestaurantsFragment>(main, R.id.doneBtn)

        // The first two rows of the list are the chips of the chosen cuisines, in the order they
        // were picked.
        AppRunner.waitUntil(what = "the chosen cuisines") { Views.texts(main.findViewById(R.id.restaurants_recycler)).take(2) == listOf("Salads", "Grill") }
        // No place serves both salads and grill, so no name is listed and the no-results title
        // shows.
        assertEquals(emptyList<String>(), RestaurantSteps.names(main))
        assertEquals(main.getString(R.string.no_search_results), main.findViewById<TextView>(R.id.no_rest_found_tit).text.toString())
    }

    /**
     * Pairs each bound cuisine row's title with its count text, in row order.
     */
    private fun shownCuisines(main: activities.MainActivity) = RestaurantSteps.rows(main, R.id.cuisinefilters).map {
        it.findViewById<TextView>(R.id.cuisine_filter_title).text.toString() to it.findViewById<TextView>(R.id.cuisine_filter_count).text.toString()
    }
}
