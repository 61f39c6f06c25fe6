/*
 * Response model holding a nullable list of RestaurantF entries on top of BaseResponse.
 */
package responses

import models.RestaurantF

class RestaurantsFResponse : BaseResponse() {
    var restaurants: List<RestaurantF>? = null
}
