/*
 * Declares the suspending operations for loading a meal, a restaurant, its reviews and its
 * combined menu data. Callers must run them from a coroutine.
 */
package repositories

import models.MenuDataFragment
import requests.RestaurantsRequest
import responses.MealResponse
import responses.ReviewsResponse
import responses.SingleRestaurantResponse

interface MenuRepo {

    suspend fun getMealForMenu(
        mealId: Int,
        reOrderId: String?
    ): MealResponse

    suspend fun getRestaurantMenuData(
        restaurantsRequest: RestaurantsRequest,
        restaurantId: Int
    ): MenuDataFragment

    /**
     * The implementation passes page and pp to the network call unchanged, with no checks on their
     * range.
     */
    suspend fun getRestaurantReviews(
        restaurantId: String,
        page: Int,
        pp: Int
    ): ReviewsResponse

    suspend fun getSingleRestaurant(
        restaurantsRequest: RestaurantsRequest
    ): SingleRestaurantResponse
}
