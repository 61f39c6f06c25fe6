/*
 * Fetches restaurants from the server for an area, stores them in the database's restaurant table,
 * and exposes them as LiveData that is re-filtered and re-sorted whenever the filter or the table
 * changes. fetchRestaurants first resolves city and area, either from an address lookup or from
 * the stored filter, then replaces the table contents and reports through a GetRestaurantsRequest
 * listener. getRestaurants puts top restaurants first and the rest by distance from the last known
 * location, and it calls fetchRestaurants again when the filter's whenFor or order method changes.
 * The current filter is one shared DeliveryFilters object held in filterLiveData. getFilter
 * creates it on first use, and that first call has to run on the main thread.
 */
package repositories

import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import application.FastFoodApplication

import databases.FastFoodDatabase

import events.FailedRequestEvent

import helper.Filtration

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import models.Area
import models.Cities
import models.Cuisine
import models.DeliveryFilters
import models.Restaurant
import models.RestaurantF

import networking.DataRequests
import networking.Networker

import org.greenrobot.eventbus.EventBus

import requests.AreaRequest
import requests.RestaurantsRequest

class RestaurantsRepoImpl(val dataBase: FastFoodDatabase) : RestaurantRepo {
    /**
     * Together with lastOrderMethod, holds the whenFor and order method of the last fetch;
     * getRestaurants compares the filter against these to decide whether to refetch.
     */
    private var lastWhenFor: String? = null
    private var lastOrderMethod: String? = null
    /**
     * getRestaurants switches on this value, so each setFilter call re-runs the filtering and
     * sorting.
     */
    private val filterLiveData = MutableLiveData<DeliveryFilters>()

    init {
        // Starts as "asap" and delivery, so the first filtered emission refetches only when the
        // filter's whenFor or order method differs from them.
        lastWhenFor = "asap"
        lastOrderMethod = DeliveryFilters.TYPE_DELIVERY
    }

    /**
     * Builds the area request as follows: a non-empty address looks up that address; when both
     * coordinates are null, the lookup uses the placeholder address; otherwise there is no
     * request. For example, address null, latitude 1.0 and longitude null gives no request, so
     * city and area come from the filter.
     */
    override fun fetchRestaurants(address: String?, latitude: Double?, longitude: Double?, listner: GetRestaurantsRequest?) {
        // Without an address or coordinates, a placeholder address is used for the area lookup
        val request =
                if (!address.isNullOrEmpty())
                    AreaRequest("address", address)
                else if (latitude == null && longitude == null)
                    AreaRequest("address", "Test address")
                else null
        // Ensures filterLiveData has a value before the coroutine reads it: a value can be set
        // only on the main thread.
        getFilter()

        // Runs on GlobalScope's default dispatcher, so the listener is called off the main thread.
        GlobalScope.launch {
            val response = request?.run { Networker.getArea(this) }
            val whenFor = getFilter().whenFor
            val hoursAndMinutes = getFilter().hoursAndMinutes
            val dayAndMonth = getFilter().dayAndMonth
            val orderMethod = getFilter().orderMethod
            // Ids from the area response take precedence over those already in the filter.
            val cityId = response?.cityId ?: getFilter().cityId
            val areaId = response?.areaId ?: getFilter().areaId
            // Recorded before the fetch, so getRestaurants does not trigger a second refetch for
            // the same whenFor and order method.
            lastWhenFor = whenFor
            lastOrderMethod = orderMethod

            if (cityId == null || areaId == null) {
                // The cities and regions from the area response are passed on; both are null when
                // no area request was made.
                listner?.onResponse(false, cities = response?.cities, areas = response?.regions)
                return@launch
            } else {
                val restaurantsRequest = RestaurantsRequest(orderMethod, whenFor, hoursAndMinutes, dayAndMonth, areaId, cityId, FastFoodApplication.getInstance().currentUserToken, null, latitude = latitude, longitude = longitude)
                val restaurantsResponse = Networker.fetchRestaurants(restaurantsRequest)
                // Only a false status with no list counts as a failure. A true status with a null
                // list, or a false status with a list, changes nothing and calls neither callback.
                if (!restaurantsResponse.status && restaurantsResponse.restaurants == null) {
                    dataBase.restaurantDao().clearTable()
                    listner?.onFailure()
                } else if (restaurantsResponse.status && restaurantsResponse.restaurants != null) {
                    restaurantsResponse.restaurants?.run {
                        // Clearing before inserting makes the table hold only this response's
                        // restaurants.
                        dataBase.restaurantDao().clearTable()
                        dataBase.restaurantDao().insertList(this)
                        // Save info about last location (address that user use)
                        getFilter().areaId = areaId
                        getFilter().cityId = cityId
                        listner?.onResponse(true, null, null)
                    }
                }
            }
        }
    }

    /**
     * Returns the cuisine table's LiveData at once, while the network fetch runs. A successful
     * fetch inserts into that table, and an error is posted as a FailedRequestEvent on the default
     * EventBus.
     */
    override fun getCuisines(): LiveData<List<Cuisine>> {
        Networker.getAllCuisines(object : DataRequests.SuccessfulRequestListener<List<Cuisine>> {
            override fun successfulRequest(resp: List<Cuisine>) {
                dataBase.cuisineDao().insertList(resp)
            }

        }, object : DataRequests.ErrorResponse {
            override fun errorResponse(error: String?, errorCode: Int?) {
                val event = FailedRequestEvent(error)
                EventBus.getDefault().post(event)
            }
        })

        return dataBase.cuisineDao().getAllCuisines()
    }

    override fun getRestaurants(): LiveData<List<RestaurantF>> {
        getFilter()
        val restaurants = dataBase.restaurantDao().getRestaurants()
        return Transformations.switchMap(filterLiveData) {
            if (it == null)
                restaurants
            else
                Transformations.switchMap(restaurants) { list ->
                    val restaurantsResult = MutableLiveData<List<RestaurantF>>()
                    val location = FastFoodApplication.getInstance().lastKnownLocation

                    val filteredList = Filtration.getFilteredRestaurants(list, it)
                    // Restaurants with top equal to 1 keep their order from Filtration; every
                    // other restaurant is sorted by distance.
                    val topRest = filteredList.filter { it.top == 1 }
                    val notTopRest = filteredList.filter { it.top != 1 }

                    // Compares straight-line distances to the last known location. A missing
                    // coordinate counts as 0.0, and a null location measures from (0, 0).
                    val nearestFirst = notTopRest.sortedWith(Comparator { o1, o2 ->
                        compareValues(Location("point A").apply { latitude = o1.latitude
                                ?: 0.0; longitude = o1.longitude ?: 0.0 }.distanceTo(Location("point B").apply { latitude = location?.latitude
                                ?: 0.0; longitude = location?.longitude
                                ?: 0.0 }), Location("point A").apply { latitude = o2.latitude
                                ?: 0.0; longitude = o2.longitude ?: 0.0 }.distanceTo(Location("point B").apply { latitude = location?.latitude
                                ?: 0.0; longitude = location?.longitude
                                ?: 0.0 }))
                    })
                    val allRestaurants = ArrayList<RestaurantF>()
                    allRestaurants.addAll(topRest)
                    allRestaurants.addAll(nearestFirst)
                    restaurantsResult.value = allRestaurants
                    // A changed whenFor or order method refetches by address with no listener; the
                    // new rows arrive through the restaurant table.
                    lastWhenFor?.run {
                        if (it.whenFor != this || it.orderMethod != lastOrderMethod)
                            // With coordinates null and an empty or null address, this fetch uses
                            // the placeholder address lookup.
                            fetchRestaurants(it.address, null, null, null)
                    }
                    return@switchMap restaurantsResult
                }

        }
    }

    /**
     * setValue has to be called on the main thread. The new object replaces the one getFilter
     * returns.
     */
    override fun setFilter(filter: DeliveryFilters) {
        filterLiveData.value = filter
    }

    override fun getListCuisines(): List<Cuisine> {
        return dataBase.cuisineDao().getAllListCuisines()
    }

    /**
     * A synchronous read, unlike the LiveData that getRestaurants returns.
     */
    override fun getListRestaurants(): List<Restaurant> {
        return dataBase.restaurantDao().getListRestaurants()
    }

    /**
     * Every caller gets the same object until setFilter replaces it, so changing its fields
     * changes state that the other methods share.
     */
    override fun getFilter(): DeliveryFilters {
        if (filterLiveData.value == null)
            filterLiveData.value = DeliveryFilters("")
        return filterLiveData.value!!
    }

    /**
     * onResponse(true) follows a stored fetch, onResponse(false, ...) means a city or area id
     * could not be found, and onFailure follows a failed restaurant fetch.
     */
    interface GetRestaurantsRequest {
        fun onResponse(success: Boolean, cities: List<Cities>? = null, areas: List<Area>? = null)
        fun onFailure()
    }
}
