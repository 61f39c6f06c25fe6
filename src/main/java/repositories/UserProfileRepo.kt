/*
 * Contract for a user's favourite restaurants, with two suspend members that take a token and
 * three plain members that take none.
 */
package repositories

import models.RestaurantF

import responses.BaseResponse

interface UserProfileRepo{
    suspend fun getFavourites(token: String)
    fun getFavouritesListIDsFromDB(): List<Int>
    suspend fun addRemoveFromFavourite(token: String, restaurantId: Int): BaseResponse
    fun getOnlyFavouritesRestaurantsFromDB(): List<RestaurantF>
    fun deleteAllFavourites()
}
