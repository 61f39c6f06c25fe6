/*
 * Builds the checkout POST body from a CartRequest and a delivery address. Every value is stored
 * as a string. Null fields are either replaced with "" or left out. Location, schedule, token,
 * promo code, payment and driver tip are each added only when present.
 */
package requests

import application.FastFoodApplication
import helper.round
import models.AddressModel
import models.order.CartRequest

class CheckOutRequest(cartRequest: CartRequest, address: AddressModel.Address) {

    var postData: HashMap<String, String> = HashMap()

    init {
        postData["order_key"] = cartRequest.orderKey ?: ""
        postData["ordermethod"] = cartRequest.orderMethod
        postData["whenFor"] = cartRequest.whenFor

        val location = FastFoodApplication.instance.lastKnownLocation
        location?.let {
            // Location is skipped when either coordinate is exactly 0.0.
            if (location.latitude != 0.0 && location.longitude != 0.0) {
                postData["lat"] = location.latitude.toString()
                postData["lng"] = location.longitude.toString()
            }
        }

        if (!cartRequest.whenForDate.isNullOrEmpty())
            postData["whenForDate"] = cartRequest.whenForDate ?: ""

        if (!cartRequest.whenForTime.isNullOrEmpty())
            postData["whenForTime"] = cartRequest.whenForTime ?: ""

        // Delivery fields are sent for every order method except "pickup". Names, phone and
        // comment go out for pickup orders as well.
        if (cartRequest.orderMethod != "pickup") {
            // The address's own areaId wins. The cart's areaId is used only when the address has
            // none.
            if (address.areaId != null)
                postData["area_id"] = address.areaId.toString()
            else
                postData["area_id"] = cartRequest.areaId.toString()
            postData["city_id"] = address.cityId ?: ""
            postData["address"] = address.address ?: ""
            postData["optional"] = address.optional ?: ""
            postData["street_x"] = address.streetX ?: ""
        }
        postData["names"] = address.names ?: ""
        postData["phone"] = address.phone ?: ""
        postData["comment"] = address.comment ?: ""

        if (!cartRequest.token.isNullOrEmpty())
            postData["token"] = cartRequest.token ?: ""

        if (!cartRequest.promoCode.isNullOrEmpty())
            postData["promo_code"] = cartRequest.promoCode!!

        if (!cartRequest.paymentMethod.isNullOrEmpty())
            postData["payment"] = cartRequest.paymentMethod!!

        // The tip is sent only when it is non-null. It is passed through round(2) before being
        // turned into a string.
        cartRequest.driverTipsPrice?.let {
            postData["driver_tip_price"] = it.round(2).toString()
        }
    }
}
