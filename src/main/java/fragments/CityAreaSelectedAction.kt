package fragments

import com.google.android.material.textfield.TextInputEditText

import androidx.appcompat.widget.AppCompatButton

import com.landadex.fastfood.R

import helper.getLatLngByAddress

/**
 * Called with an area as (id, name); id is the selected city's id as text.
 */
internal class CityAreaSelectedAction(
    private val fragment: RestaurantsFragment,
    private val filteredCities: Map<Int, String>,
    private val id: String?
) : (Pair<Int, String>) -> Unit {

    override fun invoke(pair: Pair<Int, String>) {
        // If filteredCities has a non-empty entry under the city id, the label is that entry, a
        // space, then the area name. Otherwise it is the area name alone.
        fragment.lastLocation = if (filteredCities[id?.toInt()] != null &&
            !filteredCities[id?.toInt()].isNullOrEmpty()
        ) id?.let {
            filteredCities[it.toInt()]
        } + " " + pair.second else pair.second

        // Geocodes the label to coordinates; a null label passes null.
        fragment.restaurantViewModel.setLocation(
            fragment.lastLocation?.let {
                it.getLatLngByAddress(fragment.requireContext())
            }
        )

        // The area screen replaces the restaurants screen, whose view is then gone; it shows
        // lastLocation again when it comes back.
        fragment.view?.findViewById<TextInputEditText>(R.id.location_search)
            ?.setText(fragment.lastLocation)
        fragment.view?.findViewById<TextInputEditText>(R.id.location_search_readonly)
            ?.setText(fragment.lastLocation)
        fragment.view?.findViewById<AppCompatButton>(R.id.location_bar_view)
            ?.setText(fragment.lastLocation ?: "")

        // Sets the same three views a second time with the same text.
        fragment.view?.findViewById<TextInputEditText>(R.id.location_search)
            ?.setText(fragment.lastLocation)
        fragment.view?.findViewById<TextInputEditText>(R.id.location_search_readonly)
            ?.setText(fragment.lastLocation)
        fragment.view?.findViewById<AppCompatButton>(R.id.location_bar_view)
            ?.setText(fragment.lastLocation ?: "")

        // A null city id is stored as 0.
        fragment.restaurantViewModel.setCityAndArea(id?.toInt() ?: 0,pair.first)

        fragment.searchRestaurants(false)
    }

}
