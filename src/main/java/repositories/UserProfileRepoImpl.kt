/*
 * Keeps the favourites table in step with the server's list of favourite restaurants.
 * getFavourites stores the server's restaurants as Favourites rows keyed by restaurant id.
 * addRemoveFromFavourite sends a single toggle request and, if it succeeds, flips the local row to
 * match. Reads and clearing go straight to the DAOs.
 */
package repositories

import databases.FastFoodDatabase

import models.Favourites
import models.RestaurantF

import networking.Networker

import responses.BaseResponse

class UserProfileRepoImpl(var dataBase: FastFoodDatabase) : UserProfileRepo{

    override suspend fun getFavourites(token: String) {
        val response = Networker.getFavourites(token)
        // Nothing is written when status is false or null.
        if (response.status == true) {
            val favourites = arrayListOf<Favourites>()
            response.restaurants?.forEach {
                favourites.add(Favourites(it.id))
            }
            dataBase.favouritesRestaurantsDao().insertList(favourites)
        }
    }

    override fun getFavouritesListIDsFromDB(): List<Int> {
        return dataBase.favouritesRestaurantsDao().getFavouritesListIDs()
    }

    /**
     * The local change mirrors the server's toggle. If the id is already stored, its row is
     * deleted; otherwise it is inserted. The response is returned in every case, so callers can
     * check status themselves.
     */
    override suspend fun addRemoveFromFavourite(token: String, restaurantId: Int): BaseResponse {
        val response = Networker.addToFavourite(token, restaurantId)
        if (response.status == true) {
            val favouriteID = dataBase.favouritesRestaurantsDao().getFavouriteByID(restaurantId)

            if(favouriteID != null && favouriteID == restaurantId)
                dataBase.favouritesRestaurantsDao().deleteByID(restaurantId)
            else
                dataBase.favouritesRestaurantsDao().insert(Favourites(restaurantId))
        }
        return response
    }

    override fun getOnlyFavouritesRestaurantsFromDB(): List<RestaurantF> {
        return dataBase.restaurantDao().getOnlyFavourites()
    }

    override fun deleteAllFavourites() {
        dataBase.favouritesRestaurantsDao().clearTable()
    }
}
