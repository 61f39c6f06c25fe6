/*
 * Response model holding a nullable list of cities on top of BaseResponse.
 */
package responses

import models.Cities

class CitiesResponse : BaseResponse() {
    var cities: List<Cities>? = null
}
