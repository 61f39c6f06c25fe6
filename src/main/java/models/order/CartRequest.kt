/*
 * Base request for cart calls, carrying order method, timing, address, restaurant, location and
 * payment context, which subclasses such as AddToCart extend.
 */
package models.order

import application.FastFoodApplication

open class CartRequest {
    var areaId: Int? = null
    /**
     * Defaults to delivery and asap unless set.
     */
    var orderMethod = "delivery"
    var whenFor = "asap"
    var whenForDate: String? = null
    var whenForTime: String? = null
    var orderKey: String? = null
    var token: String? = null
    var address: String? = null
    var reorder: Boolean = false

    var promoCode: String? = null

    var restaurantId: Int? = null
    var restaurantName: String? = null
    var cityId: String? = null
    var restaurantCity: String? = null
    var lat : Double? = null
    var lng: Double? = null
    var paymentMethod: String? = null
    var driverTipsPrice : Double? = null
    var restaurantLat: Double? = null
    var restaurantLng: Double? = null

    /**
     * Runs on every construction, so each request starts with the last known location, or with
     * nulls when no location is known.
     */
    init {
        lat = FastFoodApplication.instance.lastKnownLocation?.latitude
        lng = FastFoodApplication.instance.lastKnownLocation?.longitude
    }
}
