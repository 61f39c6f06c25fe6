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

    val cuisinesAndRestLiveData = RestAndCuisineLiveData()

    /**
     * Appended to by addRefineFilters on every call; this class never removes entries.
     */
    val filters = mutableListOf<Filter>()

    fun getCuisineFilter() = restRepo.getFilter()

    fun addKitchenTypesToFilter(kitchens: List<Int>?, allKitchens: List<Cuisine>) {

        val filter = restRepo.getFilter()
        filter.setCuisines(kitchens)
        filter.setAllCuisines(allKitchens)
        restRepo.setFilter(filter)
    }

    fun loadRestAndCuisines() {
        cuisinesAndRestLiveData.loadRestAndCuisines()
    }

    // Counts restaurants per cuisine, then shows cuisines matching the query prefix, most restaurants first.
    fun onQueryProvided(query: String) {
        // Before the first load posts a value, a query does nothing and no viewAction is posted.
        cuisinesAndRestLiveData.value?.let { cuisinesAndRest ->
            cuisinesAndRest.second.forEach { cuisine ->
                var counter = 0
                cuisinesAndRest.first.forEach { restaurant ->
                    if (restaurant.getCuisinesIds().contains(cuisine.getId())) {
                        counter++
                    }
                }
                // Counts are written into the shared Cuisine objects and recomputed on every
                // query. With three restaurants, two of which list cuisine id 5, that cuisine gets
                // 2.
                cuisine.setNumberRestaurants(counter)
            }
            // The prefix match ignores case, and an empty query matches every cuisine that has
            // restaurants.
            val filteredList = cuisinesAndRest.second.filter { cuisine ->
                cuisine.getNumberRestaurants() > 0 &&
                        cuisine.getTitle().startsWith(query, true)
            }.sortedWith(compareBy<Cuisine> {
                // Negating the count sorts in descending order: counts 2 and 5 become keys -2 and
                // -5, so 5 comes first. The sort is stable, so ties keep the position order set
                // when loading.
                return@compareBy -it.getNumberRestaurants()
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
        filter.setOrderMethod(orderMethod)
        restRepo.setFilter(filter)
    }

    fun addRefineFilters(isNew: Boolean, openOnly: Boolean, promotions: Boolean, freeDelivery: Boolean,
                         orderTracking: Boolean, rating: Float?, priceRange: Int?) {

        val filter = restRepo.getFilter()

        if (isNew) {
            filters.add(Filter(type = FilterType.IS_NEW))
            filter.setNew(1)
        } else  filter.setNew(0)

        if (openOnly) {
            filters.add(Filter(type = FilterType.OPEN_ONLY))
            filter.setOpenOnly(1)
        } else  filter.setOpenOnly(0)


        if (promotions) {
            filters.add(Filter(type = FilterType.PROMOTIONS))
            filter.setPromotions(1)
        } else  filter.setPromotions(0)


        if (freeDelivery) {
            filters.add(Filter(type = FilterType.FREE_DELIVERY))
            filter.setFreeDelivery(1)
        } else  filter.setFreeDelivery(0)


        if (orderTracking) {
            filters.add(Filter(type = FilterType.ORDER_TRACKING))
            filter.setOrderTracking(1)
        } else  filter.setOrderTracking(0)


        // 0f and -1 mean "not set". Those values add no Filter entry but are still stored on the
        // filter below.
        if (rating != 0f) {
            filters.add(Filter(duration = rating.toString(), type = FilterType.RATING))
        }
        if (priceRange != -1) {
            filters.add(Filter(duration = priceRange.toString(), type = FilterType.PRICE))
        }

        filter.setStars(rating)
        filter.setPrice(priceRange)

        restRepo.getFilter().setFilters(filters)
        restRepo.setFilter(filter)
    }

    fun setOrderTime(typeWhen: String, deliveryType: String,time: Date? = null) {
        val filter = restRepo.getFilter()
        filter.setOrderMethod(deliveryType)
        filter.setWhenFor(typeWhen)
        filter.setTime(time)
        restRepo.setFilter(filter)
    }

    inner class RestAndCuisineLiveData : LiveData<Pair<List<Restaurant>, List<Cuisine>>>() {

        var loadTask: LoadCuisinesAndRestaurants? = null

        fun loadRestAndCuisines() {
            // Only the most recent task is kept in loadTask.
            loadTask?.let { it.cancel(true) }
            loadTask = LoadCuisinesAndRestaurants().apply { execute() }
        }

        inner class LoadCuisinesAndRestaurants : AsyncTask<Void, Void, Unit>() {

            /**
             * Runs off the main thread, hence postValue. Sorting by position here fixes the tie
             * order used in onQueryProvided.
             */
            override fun doInBackground(vararg params: Void?) {
                val restaurants = restRepo.getListRestaurants()
                val cuisines = restRepo.getListCuisines().sortedBy { it.getPosition() }
                postValue(Pair(restaurants, cuisines))
            }

        }

    }

    val viewAction = MutableLiveData<ViewAction>()

    sealed class ViewAction{
        data class ShowResult(val result: List<Cuisine>) : ViewAction()
        object ShowNoResultImage : ViewAction()
    }


    companion object {
        fun create(fragment: Fragment): CuisinesViewModel =
                ViewModelProvider(fragment, CuisinesViewModelFactory()).get(CuisinesViewModel::class.java)
    }

}
