/*
 * Response model holding a nullable list of favourite restaurants on top of BaseResponse.
 */
package responses

import models.FavouriteRestaurant

class FavouritesResponse : BaseResponse() {
    var restaurants: List<FavouriteRestaurant>? = null
}
