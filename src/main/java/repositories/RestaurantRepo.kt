package repositories

import androidx.lifecycle.LiveData
import models.Cuisine
import models.DeliveryFilters
import models.Restaurant
import models.RestaurantF

interface RestaurantRepo {

    /**
     * Mutable; MenuRepoImp.getMealForMenu reads its area id and order method.
     */
    var filter: DeliveryFilters

    val cuisines: LiveData<List<Cuisine>>

    val listCuisines: List<Cuisine>

    val restaurants: LiveData<List<RestaurantF>>

    val listRestaurants: List<Restaurant>

    /**
     * latitude and longitude default to null, so callers may pass only an address.
     */
    fun fetchRestaurants(
        address: String?,
        latitude: Double? = null,
        longitude: Double? = null,
        listner: RestaurantsRepoImpl.GetRestaurantsRequest?
    )
}
