/*
 * Backs the cuisine and refine screens. A background AsyncTask loads restaurants and
 * position-sorted cuisines into RestAndCuisineLiveData. onQueryProvided works on that loaded pair,
 * counting and matching cuisines, and reports through viewAction. The remaining methods read the
 * repository's shared filter, change cuisines, order method, refine flags, rating, price or order
 * time, and write it back with setFilter. loadRestAndCuisines must have delivered a value before
 * queries produce any result.
 */
package viewmodels.cuisines

import android.os.AsyncTask

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import java.util.Date

import models.Cuisine
import models.Filter
import models.FilterType
import models.Restaurant

import repositories.RestaurantRepo

class CuisinesViewModel(val restRepo: RestaurantRepo) : ViewModel() {

    fun getCuisines() = restRepo.getCuisines()

    /**
     * This stays empty until a load task posts its pair; until then onQueryProvided does nothing
     * and posts no ViewAction.
     */
    val cuisinesAndRestLiveData = RestAndCuisineLiveData()

    /**
     * Refilled by addRefineFilters on every call with the filters then switched on.
     */
    val filters = mutableListOf<Filter>()

    fun getCuisineFilter() = restRepo.getFilter()

    /**
     * Stores the selected cuisine ids alongside a mutable copy of every cuisine, so the filter
     * keeps both the choice and the full set it came from.
     */
    fun addKitchenTypesToFilter(kitchens: List<Int>?, allKitchens: List<Cuisine>) {

        val filter = restRepo.getFilter()
        filter.cuisines = kitchens
        filter.allCuisines = allKitchens.toMutableList()
        restRepo.setFilter(filter)
    }

    fun loadRestAndCuisines() {
        cuisinesAndRestLiveData.loadRestAndCuisines()
    }

    // Counts restaurants per cuisine, then shows cuisines matching the query prefix, most restaurants first.
    fun onQueryProvided(query: String) {
        // The counts are written into the Cuisine objects held by the live data, so each query
        // recomputes them over the same lists.
        cuisinesAndRestLiveData.value?.let { cuisinesAndRest ->
            cuisinesAndRest.second.forEach { cuisine ->
                var counter = 0
                cuisinesAndRest.first.forEach { restaurant ->
                    if (restaurant.cuisinesIds.contains(cuisine.id)) {
                        counter++
                    }
                }
                cuisine.numberRestaurants = counter
            }
            // Suppose the counts are Pizza 5, Sushi 0 and Pasta 2, and the query is "p". Sushi is
            // dropped for having no restaurants, and the result is Pizza then Pasta. Negating the
            // count makes compareBy sort from most to fewest, and the title match ignores case.
            val filteredList = cuisinesAndRest.second.filter { cuisine ->
                cuisine.numberRestaurants > 0 &&
                        cuisine.title.startsWith(query, true)
            }.sortedWith(compareBy<Cuisine> {
                return@compareBy -it.numberRestaurants
            })

            if (filteredList.isEmpty()) {
                viewAction.postValue(ViewAction.ShowNoResultImage)
                return
            }
            viewAction.postValue(ViewAction.ShowResult(filteredList))
        }
    }

    fun setDeliveryTypeFilter(orderMethod: String) {
        val filter = restRepo.getFilter()
        filter.orderMethod = orderMethod
        restRepo.setFilter(filter)
    }

    /**
     * Rebuilds the filters list from scratch. For each boolean it both adds a Filter entry and
     * sets the matching flag to 1, or else sets the flag to 0. A rating of 0f and a price of -1
     * mean unset and add no entry, yet stars and price are still stored exactly as passed.
     */
    fun addRefineFilters(isNew: Boolean, openOnly: Boolean, promotions: Boolean, freeDelivery: Boolean,
                         orderTracking: Boolean, rating: Float?, priceRange: Int?) {

        val filter = restRepo.getFilter()
        filters.clear()

        if (isNew) {
            filters.add(Filter(filterType = FilterType.IS_NEW))
            filter.isNew = 1
        } else  filter.isNew = 0

        if (openOnly) {
            filters.add(Filter(filterType = FilterType.OPEN_ONLY))
            filter.openOnly = 1
        } else  filter.openOnly = 0


        if (promotions) {
            filters.add(Filter(filterType = FilterType.PROMOTIONS))
            filter.promotions = 1
        } else  filter.promotions = 0


        if (freeDelivery) {
            filters.add(Filter(filterType = FilterType.FREE_DELIVERY))
            filter.freeDelivery = 1
        } else  filter.freeDelivery = 0


        if (orderTracking) {
            filters.add(Filter(filterType = FilterType.ORDER_TRACKING))
            filter.orderTracking = 1
        } else  filter.orderTracking = 0


        if (rating != 0f) {
            filters.add(Filter(value = rating.toString(), filterType = FilterType.RATING))
        }
        if (priceRange != -1) {
            filters.add(Filter(value = priceRange.toString(), filterType = FilterType.PRICE))
        }

        filter.stars = rating
        filter.price = priceRange

        restRepo.getFilter().filters = filters
        restRepo.setFilter(filter)
    }

    /**
     * The time defaults to null, which clears any previously stored time when the caller omits it.
     */
    fun setOrderTime(typeWhen: String, deliveryType: String,time: Date? = null) {
        val filter = restRepo.getFilter()
        filter.orderMethod = deliveryType
        filter.whenFor = typeWhen
        filter.time = time
        restRepo.setFilter(filter)
    }

    inner class RestAndCuisineLiveData : LiveData<Pair<List<Restaurant>, List<Cuisine>>>() {

        var loadTask: LoadCuisinesAndRestaurants? = null

        /**
         * Requests cancellation of any earlier load before starting a new one, so only the latest
         * task is referenced.
         */
        fun loadRestAndCuisines() {
            loadTask?.let { it.cancel(true) }
            loadTask = LoadCuisinesAndRestaurants().apply { execute() }
        }

        inner class LoadCuisinesAndRestaurants : AsyncTask<Void, Void, Unit>() {

            /**
             * This runs off the main thread, so it must use postValue; the cuisines are sorted by
             * their position field before being paired with the restaurants.
             */
            override fun doInBackground(vararg params: Void?) {
                val restaurants = restRepo.getListRestaurants()
                val cuisines = restRepo.getListCuisines().sortedBy { it.position }
                postValue(Pair(restaurants, cuisines))
            }

        }

    }

    /**
     * Receives ShowResult or ShowNoResultImage from onQueryProvided; postValue lets it be updated
     * from any thread.
     */
    val viewAction = MutableLiveData<ViewAction>()

    sealed class ViewAction{
        data class ShowResult(val result: List<Cuisine>) : ViewAction()
        object ShowNoResultImage : ViewAction()
    }


    companion object {
        /**
         * The factory supplies the repository that the constructor needs; the instance is scoped
         * to the fragment and kept across its configuration changes.
         */
        fun create(fragment: Fragment): CuisinesViewModel =
                ViewModelProvider(fragment, CuisinesViewModelFactory()).get(CuisinesViewModel::class.java)
    }

}
