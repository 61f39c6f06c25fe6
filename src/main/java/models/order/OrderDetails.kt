/*
 * Gives every field of a placed order as nullable, left null when the reply omits it;
 * addedTimestamp must be multiplied by 1000 before use as epoch milliseconds.
 */
package models.order

import com.google.gson.annotations.SerializedName

/**
 * A placed order as viewOrder gives it. addedTimestamp is in seconds.
 */
class OrderDetails {
    var id: String? = null
    var restaurant: BaseRestaurant? = null
    var items: List<CartItem>? = null
    var promos: List<Promos>? = null
    var totals: List<Totals>? = null
    var type: String? = null
    var address: String? = null
    var phone: String? = null
    @SerializedName("payment_method")
    var paymentMethod: String? = null
    var names: String? = null
    @SerializedName("added")
    var addedTimestamp: Long? = null
    var status: String? = null
}
