/*
 * Response model holding a nullable list of cuisines on top of BaseResponse.
 */
package responses

import models.Cuisine

class CuisineResp : BaseResponse() {
    var cuisines: List<Cuisine>? = null
}
