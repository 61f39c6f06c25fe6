/*
 * Response model with one nullable restaurant and a non-null apiStatus flag that starts as true.
 */
package responses

import models.Restaurant

class SingleRestaurantResponse: BaseResponse() {
    var restaurant : Restaurant? = null
    var apiStatus: Boolean = true
}
