/*
 * Response model holding a nullable list of regions on top of BaseResponse.
 */
package responses

import models.Region

class RegionsResponse : BaseResponse() {
    var regions: List<Region>? = null
}
