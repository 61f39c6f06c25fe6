/*
 * Implements MenuRepo mostly by passing calls to Networker, with two exceptions. getMealForMenu
 * builds its request from the application-wide restaurant filter. getRestaurantMenuData chains the
 * restaurant lookup and the menu lookup into one MenuDataFragment. Failures reported through
 * status flags become an error message on the fragment.
 */
package repositories

import application.FastFoodApplication
import models.MenuDataFragment
import networking.Networker
import requests.GetMealRequest
import requests.RestaurantsRequest
import responses.MealResponse
import responses.ReviewsResponse
import responses.SingleRestaurantResponse

class MenuRepoImp : MenuRepo {

    override suspend fun getMealForMenu(mealId: Int, reOrderId: String?): MealResponse {
        var response = MealResponse()
        // The filter is read from the application singleton on each call, so the area and order
        // method are whatever that shared filter holds at that moment.
        val filter = FastFoodApplication.getInstance().restaurantRepo.filter
        // With a null areaId no request is sent, and the default-constructed MealResponse is
        // returned.
        filter.areaId?.let {
            val mealReq = GetMealRequest(
                mealId,
                it,
                reOrderId,
                filter.orderMethod
            )
            response = Networker.getMeal(mealReq)
        }
        return response
    }

    override suspend fun getRestaurantReviews(restaurantId: String, page: Int, pp: Int) =
        Networker.getRestaurantReviews(restaurantId, page, pp)

    override suspend fun getSingleRestaurant(restaurantsRequest: RestaurantsRequest) =
        Networker.getSingleRestaurant(restaurantsRequest)

    override suspend fun getRestaurantMenuData(
        restaurantsRequest: RestaurantsRequest,
        restaurantId: Int
    ): MenuDataFragment {
        val menuFrag = MenuDataFragment()
        val restaurantResponse = getSingleRestaurant(restaurantsRequest)
        // The menu is requested only after the restaurant lookup succeeds. When either lookup
        // fails, the fragment carries that step's message and leaves restaurant and menu unset.
        if (restaurantResponse.apiStatus) {
            val menu = Networker.getMenu(restaurantsRequest)
            if (menu.status) {
                // Restaurant and menu are filled in together, and only when both calls report
                // success.
                menuFrag.restaurant = restaurantResponse.restaurant
                menuFrag.menu = menu.menu
            } else
                menuFrag.error = menu.message
        } else
            menuFrag.error = restaurantResponse.message

        return menuFrag
    }
}
