/*
 * Holds the restaurant search state for a fragment: a chosen map location, the delivery filter
 * kept by the repository, and the outcome of the last restaurant fetch. The setter methods write
 * order method, address, city, area, cuisines and filter flags into the repository's filter.
 * fetchRestaurants then reads that filter and the location, calls the repository, and turns its
 * callback into a GetRestaurantsStates value for observers of getRestaurantsState.
 */
package viewmodels

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.maps.model.LatLng

import models.Area
import models.Cities
import models.DeliveryFilters
import models.Filter
import models.FilterType
import models.RestaurantF

import repositories.RestaurantRepo
import repositories.RestaurantsRepoImpl

@Suppress("UNCHECKED_CAST")
class RestaurantViewModel(
        private val repo: RestaurantRepo) : ViewModel() {

    private val _location = MutableLiveData<LatLng>()
    val location: LiveData<LatLng>
        get() = _location

    fun getRestaurants(): LiveData<List<RestaurantF>> = repo.getRestaurants()
    fun getFilter(): DeliveryFilters = repo.getFilter()

    /**
     * Every fetch response overwrites these lists, so they become null when the repository returns
     * no cities or areas.
     */
    var citiesList: List<Cities>? = emptyList()
    var areasList: List<Area>? = emptyList()

   val getRestaurantsState = MutableLiveData<GetRestaurantsStates>()

    /**
     * Loading is set through value, so this must be called on the main thread; the outcome uses
     * postValue, which works from whatever thread the repository calls back on. If byAddressString
     * is false, the address goes out as null and only the coordinates narrow the search. The
     * coordinates are also null when no location has been set.
     */
    fun fetchRestaurants(byAddressString: Boolean = true) {
        getRestaurantsState.value = GetRestaurantsStates.Loading
        val address = if (byAddressString) repo.getFilter().address else null
        repo.fetchRestaurants(address, location.value?.latitude, location.value?.longitude, object : RestaurantsRepoImpl.GetRestaurantsRequest {
            override fun onResponse(success: Boolean, cities: List<Cities>?, areas: List<Area>?) {
                citiesList = cities
                areasList = areas
                // Order matters. A success with no cities means restaurants exist here. Otherwise,
                // if both lists came back, other cities and areas are offered. For example,
                // success false with cities null, or cities present but areas null, falls through
                // to NoResult.
                when {
                    success && cities == null -> getRestaurantsState.postValue(GetRestaurantsStates.RestaurantsForThisArea)
                    cities != null && areas != null -> getRestaurantsState.postValue(GetRestaurantsStates.NoRestaurantsForThisArea(cities, areas))
                    else -> getRestaurantsState.postValue(GetRestaurantsStates.NoResult)
                }
            }

            override fun onFailure() {
                getRestaurantsState.postValue(GetRestaurantsStates.NoResult)
            }

        })
    }

    fun setOrderTypeAndAddress(orderType: String, address: String) {
        repo.getFilter().also {
            it.orderMethod = orderType
            it.address = address
        }
    }

    fun setFilterCityId(id: Int) {
        repo.getFilter().cityId = id
    }


    fun setCityAndArea(cityId: Int, areaId: Int) {
        repo.getFilter().also {
            it.cityId = cityId
            it.areaId = areaId
        }
    }
    fun clearDeliveryFilters(){
        // Replaces the whole filter with a new DeliveryFilters built from an empty string instead
        // of clearing fields one by one.
        repo.setFilter(DeliveryFilters(""))
    }

    fun setCuisines(cuisines: List<Int>){
        val filter = repo.getFilter()
        filter.cuisines = cuisines
        repo.setFilter(filter)
    }

    fun setLocation(latLng: LatLng?) {
        _location.value = latLng
    }

    fun setFilters(filters: List<Filter>) {
        val filter = repo.getFilter()
        filter.filters = filters
        repo.setFilter(filter)
    }

    // Resets the first stored filter whose type matches the given one.
    fun updateFilters(filter: Filter) {
        // Walks the list held by DeliveryFilters.getFilter(), but writes the reset values into
        // repo.getFilter(). The values 0, 0f and -1 are the same ones that addRefineFilters stores
        // for a switched-off option.
        for (current in DeliveryFilters.getFilter().filtersAll) {
            if (current.filterType == filter.filterType) {
                when (filter.filterType) {
                    FilterType.IS_NEW -> repo.getFilter().isNew = 0
                    FilterType.OPEN_ONLY -> repo.getFilter().openOnly = 0
                    FilterType.PROMOTIONS -> repo.getFilter().promotions = 0
                    FilterType.FREE_DELIVERY -> repo.getFilter().freeDelivery = 0
                    FilterType.ORDER_TRACKING -> repo.getFilter().orderTracking = 0
                    FilterType.RATING -> repo.getFilter().stars = 0f
                    FilterType.PRICE -> repo.getFilter().price = -1
                }
                break
            }
        }
    }

    sealed class GetRestaurantsStates {
        data class NoRestaurantsForThisArea(val cities: List<Cities>, val areas: List<Area>) : GetRestaurantsStates()
        object Loading : GetRestaurantsStates()
        object NoResult : GetRestaurantsStates()
        object RestaurantsForThisArea : GetRestaurantsStates()

    }


    companion object {

        /**
         * The factory supplies the repository that the constructor needs; the instance is scoped
         * to the fragment and survives its configuration changes.
         */
        fun create(fragment: Fragment): RestaurantViewModel {
            val factory = RestaurantViewModelFactory()
            return ViewModelProviders.of(fragment, factory).get(RestaurantViewModel::class.java)
        }
    }
}
