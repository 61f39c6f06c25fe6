/*
 * Builds a flat string map of restaurant query parameters once, in the constructor. The init block
 * always writes the order method and whenFor, even if they are empty. Every other value is added
 * only when it is non-null, and for strings only when it is also non-empty, so a missing input
 * leaves its key out instead of sending a blank.
 */
package requests

import application.FastFoodApplication

/**
 * If latitude and longitude are not passed, they default to the application's last known location
 * at the moment of construction. If that location is null, both stay null and no lat or lng key is
 * written.
 */
class RestaurantsRequest(orderMethod: String,
                         whenFor: String,
                         whenForTime: String?,
                         whenForDate: String?,
                         areaId: Int?,
                         cityId: Int?,
                         token: String?,
                         restaurantID: String?,
                         isSingle: Boolean = false,
                         latitude: Double? = FastFoodApplication.instance.lastKnownLocation?.latitude,
                         longitude: Double? = FastFoodApplication.instance.lastKnownLocation?.longitude) {

    /**
     * building the base request
     */
    val requestParams = HashMap<String, String>()

    /**
     * No key is removed here, so requestParams is complete once construction ends. Numbers are
     * stored as text through toString, for example areaId 5 becomes "5".
     */
    init {

        requestParams[ORDER_METHOD_KEY] = orderMethod
        requestParams[WHEN_FOR] = whenFor

        if (whenForDate != null && whenForDate.isNotEmpty())
            requestParams[RestaurantsRequest.WHEN_FOR_DATE] = whenForDate

        if (whenForTime != null && whenForTime.isNotEmpty())
            requestParams[RestaurantsRequest.WHEN_FOR_TIME] = whenForTime

        if (areaId != null)
            requestParams[RestaurantsRequest.AREA_ID] = areaId.toString()

        if (cityId != null)
            requestParams[RestaurantsRequest.CITY_ID] = cityId.toString()

        if (token != null && token.isNotEmpty()) {
            requestParams[RestaurantsRequest.TOKEN] = token
        }

        if (latitude != null)
            requestParams[RestaurantsRequest.LATITUDE] = latitude.toString()

        if (longitude != null)
            requestParams[RestaurantsRequest.LONGITUDE] = longitude.toString()

        // isSingle only chooses which key holds restaurantID. For example, restaurantID "42" is
        // written as id=42 when isSingle is true, and as restaurant_id=42 otherwise.
        if (isSingle) {

            if (restaurantID != null && restaurantID.isNotEmpty())
                requestParams[RestaurantsRequest.ID] = restaurantID
        } else {

            if (restaurantID != null && restaurantID.isNotEmpty())
                requestParams[RestaurantsRequest.RESTAURANT_ID] = restaurantID
        }
    }

    companion object {

        const val ORDER_METHOD_KEY = "ordermethod"
        const val WHEN_FOR = "whenFor"
        const val WHEN_FOR_TIME = "whenForTime"
        const val WHEN_FOR_DATE = "whenForDate"
        const val AREA_ID = "area_id"
        const val CITY_ID = "city_id"
        const val TOKEN = "token"
        const val RESTAURANT_ID = "restaurant_id"
        const val LATITUDE = "lat"
        const val LONGITUDE = "lng"
        const val ID = "id"
    }
}
