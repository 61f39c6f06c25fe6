/*
 * Builds the POST body for fetching the cart from a CartRequest. Optional string fields are added
 * only when non-empty. The device location is added last when it is usable.
 */
package requests

import application.FastFoodApplication
import models.order.CartRequest

class GetCartRequest(cartRequest: CartRequest) {

    var postData: HashMap<String, String> = HashMap()

    init {

        // The order key is left out when null or empty.
        if (!cartRequest.orderKey.isNullOrEmpty())
            postData["order_key"] = cartRequest.orderKey!!

        postData["ordermethod"] = cartRequest.orderMethod
        postData["whenFor"] = cartRequest.whenFor

        if (!cartRequest.whenForDate.isNullOrEmpty())
            postData["whenForDate"] = cartRequest.whenForDate!!

        if (!cartRequest.whenForTime.isNullOrEmpty())
            postData["whenForTime"] = cartRequest.whenForTime!!

        // An area is sent only for non-pickup orders that have an areaId.
        if (cartRequest.orderMethod != "pickup" && cartRequest.areaId != null)
            postData["area_id"] = "${cartRequest.areaId!!}"

        if (!cartRequest.token.isNullOrEmpty())
            postData["token"] = cartRequest.token!!

        // Reorder requests also carry the restaurant id. When reorder is false, neither key is
        // sent.
        if (cartRequest.reorder) {
            postData["reorder"] = cartRequest.reorder.toString()
            postData["restaurant_id"] = cartRequest.restaurantId.toString()
        }

        val location = FastFoodApplication.instance.lastKnownLocation
        location?.let {
            // A location where either coordinate equals 0.0 is dropped.
            if (location.latitude != 0.0 && location.longitude != 0.0) {
                postData["lat"] = location.latitude.toString()
                postData["lng"] = location.longitude.toString()
            }
        }
    }
}
