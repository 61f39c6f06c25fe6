/*
 * Response model with area and city ids mapped from "area_id" and "city_id", plus nullable lists
 * of cities and regions.
 */
package responses

import com.google.gson.annotations.SerializedName
import models.Area
import models.Cities

class AreaResponse : BaseResponse() {
    @SerializedName("area_id")
    var areaId: Int? = null
    @SerializedName("city_id")
    var cityId: Int? = null
    var cities: List<Cities>? = null
    var regions: List<Area>? = null
}
