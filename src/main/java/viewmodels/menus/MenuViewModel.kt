/*
 * Loads a restaurant's menu and pages of its reviews through MenuRepo on a background dispatcher
 * and exposes the results as LiveData for a fragment to observe. loadMenuData builds a request
 * from the application's current filter and user token, then posts either the menu or an error
 * into menuState, which starts as Loading. loadReviews fetches one page, keeps only reviews with a
 * non-blank comment and appends them to liveReviews, from which isNoReviews is derived.
 */
package viewmodels.menus

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProviders
import application.FastFoodApplication
import fragments.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import models.MenuDataFragment
import models.Review
import repositories.MenuRepo
import requests.RestaurantsRequest

class MenuViewModel(private val menuRepo: MenuRepo) : ViewModel() {
    /**
     * Category filter set by setCategoriesFilter; init posts null into it.
     */
    val filters: MutableLiveData<List<String>?>
    val menuState = MutableLiveData<MenuState>()
    var liveReviews: MutableLiveData<MutableList<Review>> = MutableLiveData()
    // Holds the reviews answer's show_next_button: true while more pages follow, which is when
    // the reviews screen asks for the next one.
    var hasNextReviewPage = true
    /**
     * True when the posted review list is empty; it holds no value until liveReviews gets its
     * first one.
     */
    val isNoReviews: LiveData<Boolean>

    fun setCategoriesFilter(filter: List<String>) {
        filters.value = filter
    }

    /**
     * page and pp pass unchanged to the repository; the returned Job lets the caller cancel or
     * join the load.
     */
    fun loadReviews(restaurantId: String, page: Int, pp: Int): Job {
        return viewModelScope.launch { getReviewsForRestaurant(restaurantId, page, pp) }
    }

    private suspend fun getReviewsForRestaurant(restaurantId: String, page: Int, pp: Int) {
        // The block runs off the main thread, so results are sent with postValue rather than by
        // setting value.
        withContext(Dispatchers.Default) {
            val response = menuRepo.getRestaurantReviews(restaurantId, page, pp)
            if (response.status) {
                // A null showNextButton keeps the previous hasNextReviewPage value.
                response.showNextButton?.let { hasNextReviewPage = it }
                if (response.reviews != null) {
                    // Reviews with a null or blank comment are dropped, so a page may add fewer
                    // than pp items, or none.
                    val commentedReviews : List<Review> = response.reviews!!.filter { !it.comment.isNullOrBlank() }

                    // A copy of the held list is extended and posted, so the list observers hold
                    // never changes under them.
                    val savedReviews: MutableList<Review>? = liveReviews.value?.toMutableList()
                    var isDup: Boolean

                    if (savedReviews == null || savedReviews.isEmpty())
                        liveReviews.postValue(commentedReviews as MutableList<Review>)
                    else {
                        // Example: held ids [1, 2] and page ids [2, 3]: 2 matches once and is
                        // skipped, 3 is appended, and [1, 2, 3] is posted. The list grows inside
                        // the loop, so a later copy of an id from the same page also matches.
                        for (rev in commentedReviews) {
                            var counter = 0;
                            for (r:Review in savedReviews) {
                                if (r.id == rev.id) {
                                    counter += 1
                                    if (counter >= 2) {
                                        break;
                                    }
                                }
                            }

                            // only a single existing review with the same id counts as a duplicate
                            isDup = counter == 1

                            if (!isDup) savedReviews.add(rev)
                        }

                        liveReviews.postValue(savedReviews)
                    }
                }
            }
        }
    }

    /**
     * menuState is not reset to Loading here, so it keeps its previous state until the response is
     * posted.
     */
    fun loadMenuData(restaurantId: Int): Job {
        return viewModelScope.launch { getMenuData(restaurantId) }
    }

    private suspend fun getMenuData(restaurantId: Int) {
        withContext(Dispatchers.Default) {
            val request = buildRestaurantRequest(restaurantId)
            val data = menuRepo.getRestaurantMenuData(request, restaurantId)
            // A non-null error selects Error; otherwise the whole fragment data is wrapped in
            // MenuData.
            if (data.error == null) menuState.postValue(MenuState.MenuData(data)) else menuState.postValue(
                MenuState.Error(data.error)
            )
        }
    }

    /**
     * The filter and token are read from the application at call time; getMenuData relies on the
     * default isSingle of true.
     */
    private fun buildRestaurantRequest(restaurantId: Int, isSingle: Boolean = true): RestaurantsRequest {
        val filters =
            FastFoodApplication.getInstance().restaurantRepo.getFilter()
        val currentUserToken = FastFoodApplication.getInstance().currentUserToken
        return RestaurantsRequest(
            filters.orderMethod,
            filters.whenFor,
            filters.hoursAndMinutes,
            filters.dayAndMonth,
            filters.areaId,
            filters.cityId,
            currentUserToken,
            restaurantId.toString(),
            isSingle
        )
    }

    /**
     * States posted into menuState: Loading at start, then MenuData or Error for each menu load.
     */
    sealed class MenuState {
        object Loading : MenuState()
        data class MenuData(val menuData: MenuDataFragment) : MenuState()
        data class Error(val error: String?) : MenuState()
    }

    companion object {
        /**
         * The provider is scoped to the fragment, so repeated calls for the same fragment return
         * the same instance.
         */
        fun create(fragment: BaseFragment): MenuViewModel {
            val factory = MenuViewModelFactory()
            return ViewModelProviders.of(fragment, factory).get(MenuViewModel::class.java)
        }
    }

    /**
     * menuState is set with setValue, so the view model must be created on the main thread;
     * filters and isNoReviews are assigned only here.
     */
    init {
        filters = MutableLiveData()
        filters.postValue(null)
        menuState.setValue(MenuState.Loading)
        isNoReviews = liveReviews.map { data -> data.isEmpty() }
    }
}
