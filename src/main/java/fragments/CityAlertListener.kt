/*
 * Turns the city id chosen in an alert into a dialog listing that city's areas, and hands the area
 * picked there to CityAreaSelectedAction with the city's id.
 */
package fragments

import dialogs.AreasDialogFragment

import interfaces.BlackAlertListener

import models.Area
import models.Cities

class CityAlertListener(
    private val cities: List<Cities>,
    private val areas: List<Area>,
    private val fragment: RestaurantsFragment,
    private val filteredCities: Map<Int, String>
) : BlackAlertListener {
    override fun onPositiveClick(selectedItemId: Int?) {
        selectedItemId?.let {
            // A null selection does nothing; an id matching no city leaves id null, and then only
            // areas with a null cityId pass the filter.
            val id = cities.find { city ->
                city.id == it.toString()
            }?.id
            val cityAreas = areas.filter { area ->
                area.cityId == id?.toInt()
            }.map {
                Pair(it.id ?: 0, it.name)
            }
            val dialog = AreasDialogFragment.newInstance(
                ArrayList(cityAreas),
                CityAreaSelectedAction(fragment, filteredCities, id)
            )

            if (fragment.isAdded) {
                fragment.baseActivity.showFragment(dialog)
            }
        }
    }


}
