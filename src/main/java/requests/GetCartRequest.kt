package requests

import application.FastFoodApplication
import models.order.CartRequest

class GetCartRequest(items: CartRequest) {

    var postData: HashMap<String, String> = HashMap()

    init {

        // Optional keys are left out entirely when null or empty, so order_key may be absent.
        if (!items.orderKey.isNullOrEmpty())
            postData["order_key"] = items.orderKey!!

        postData["ordermethod"] = items.orderMethod
        postData["whenFor"] = items.whenFor

        if (!items.whenForDate.isNullOrEmpty())
            postData["whenForDate"] = items.whenForDate!!

        if (!items.whenForTime.isNullOrEmpty())
            postData["whenForTime"] = items.whenForTime!!

        // area_id is sent only for non-pickup orders that have an area.
        if (items.orderMethod != "pickup" && items.areaId != null)
            postData["area_id"] = "${items.areaId!!}"

        if (!items.token.isNullOrEmpty())
            postData["token"] = items.token!!

        // reorder and restaurant_id are sent together and only when reorder is true, so reorder is
        // always "true" here.
        if (items.reorder) {
            postData["reorder"] = items.reorder.toString()
            postData["restaurant_id"] = items.restaurantId.toString()
        }

        val location = FastFoodApplication.instance.lastKnownLocation
        location?.let {
            if (location.latitude != 0.0 && location.longitude != 0.0) {
                postData["lat"] = location.latitude.toString()
                postData["lng"] = location.longitude.toString()
            }
        }
    }
}
