/*
 * Response model holding a nullable list of restaurants on top of BaseResponse.
 */
package responses

import models.Restaurant

class RestaurantsResponse : BaseResponse() {
    var restaurants: List<Restaurant>? = null
}
