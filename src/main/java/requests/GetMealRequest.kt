/*
 * Builds the parameters for fetching one meal. Values are kept in their native types (Int, String,
 * Double) in a map of Any.
 */
package requests

import application.FastFoodApplication

class GetMealRequest(
        val id: Int,
        val areaId: Int,
        val reOrderId: String?,
        val orderMethod: String,
        val lat: Double? = FastFoodApplication.instance.lastKnownLocation?.latitude,
        val lng: Double? = FastFoodApplication.instance.lastKnownLocation?.longitude
) {
    val requestParams = HashMap<String, Any>()

    init {
        requestParams[ID] = id
        requestParams[ORDER_METHOD] = orderMethod
        requestParams[AREA_ID] = areaId
        // reorder_id is added only when it is non-empty.
        if (!reOrderId.isNullOrEmpty())
            requestParams[REORDER_ID] = reOrderId
        // Each coordinate is added on its own when non-null. Unlike the cart requests, 0.0 values
        // are not filtered out.
        if (lat != null)
            requestParams[LAT] = lat
        if (lng != null)
            requestParams[LNG] = lng
    }

    companion object{
        const val REORDER_ID = "reorder_id"
        const val ID = "id"
        const val ORDER_METHOD = "ordermethod"
        const val AREA_ID = "area_id"
        const val LAT = "lat"
        const val LNG = "lng"
    }
}
