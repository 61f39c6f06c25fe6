/*
 * Builds the POST body for adding an item to the cart. It takes fields from an AddToCart and the
 * application's last known location. Optional string fields are left out when they are null or
 * empty. Item options become a nested map of indexed keys.
 */
package requests

import application.FastFoodApplication
import models.order.AddToCart

class AddToCartRequest(item: AddToCart) {

    var postData: HashMap<String, Any?> = HashMap()

    init {

        postData["ordermethod"] = item.orderMethod
        postData["whenFor"] = item.whenFor

        // Coordinates are sent only when a location exists and neither latitude nor longitude is
        // exactly 0.0.
        val location = FastFoodApplication.instance.lastKnownLocation
        location?.let { value ->

            if (value.latitude != 0.0 && value.longitude != 0.0) {
                postData["lat"] = value.latitude.toString()
                postData["lng"] = value.longitude.toString()
            }
        }

        if (!item.whenForDate.isNullOrEmpty())
            postData["whenForDate"] = item.whenForDate.toString()

        if (!item.whenForTime.isNullOrEmpty())
            postData["whenForTime"] = item.whenForTime.toString()

        postData["area_id"] = item.areaId.toString()

        if (!item.orderKey.isNullOrEmpty())
            postData["order_key"] = item.orderKey!!

        if (!item.cartKey.isNullOrEmpty())
            postData["cart_key"] = item.cartKey!!

        postData["id"] = item.id
        postData["amount"] = item.amount

        if (!item.sizeId.isNullOrEmpty())
            postData["size_id"] = item.sizeId!!

        postData["comment"] = item.comment

        // The option map goes in as a nested value under "option_id" and is left out entirely when
        // no choices are present.
        val options = convertItemOptions(item.optionId)
        if (options.isNotEmpty())
            postData["option_id"] = options

        if (!item.reOrderItemId.isNullOrEmpty())
            postData["reorder_id"] = item.reOrderItemId!!

        if (!item.token.isNullOrEmpty())
            postData["token"] = item.token.toString()
    }

    /**
     * Flattens option choices into bracketed keys, using the list order as the index. For example,
     * {3: ["a","b"]} gives option_id[3][0]=a and option_id[3][1]=b. An option with an empty list
     * adds nothing. A null or empty input returns an empty map.
     */
    private fun convertItemOptions(options: Map<Int, List<String>>?, key: String = "option_id"): Map<String, String> {

        val params = mutableMapOf<String, String>()

        if (options != null && options.isNotEmpty()) {

            options.forEach { id, choiceIds ->

                val optionKey = "$key[$id]"

                choiceIds.forEachIndexed { index, choiceId ->
                    params["$optionKey[$index]"] = choiceId
                }
            }
        }

        return params
    }
}
