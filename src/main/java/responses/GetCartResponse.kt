/*
 * Response model for a cart, holding lists of items, promos and totals, the restaurant, an item
 * count and an order key mapped from "order_key". Every field is nullable and starts as null, so
 * callers must handle each one being absent.
 */
package responses

import com.google.gson.annotations.SerializedName
import models.order.BaseRestaurant
import models.order.CartItem
import models.order.Promos
import models.order.Totals

class GetCartResponse : BaseResponse() {

    var items: List<CartItem>? = null
    var promos: List<Promos>? = null
    var totals: List<Totals>? = null
    var restaurant: BaseRestaurant? = null
    var totalItems: Int? = null
    @SerializedName("order_key")
    var orderKey: String? = null
}
