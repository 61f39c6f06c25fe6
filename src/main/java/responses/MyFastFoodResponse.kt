package responses

import com.google.gson.annotations.SerializedName
import models.Cuisine
import models.order.Deal

/**
 * The signed-in user's dashboard: counts, pending and past orders, cuisines, favourite
 * restaurants and deals. A section the server leaves out stays null.
 */
class MyFastFoodResponse : BaseResponse() {
    var favoritesCount: Int? = null
    var pendingOrders: List<OrderShort>? = null
    var orders: List<OrderShort>? = null
    var cuisines: List<Cuisine>? = null
    var restaurants: List<RestaurantShort>? = null
    var deals: List<Deal>? = null
    var ordersImage: String? = null

    /**
     * One order in a list. nextDelivery is in seconds.
     */
    class OrderShort {
        var id: String? = null
        @SerializedName("restaurant_id")
        var restaurantId: Int? = null
        var title: String? = null
        var logo: String? = null
        var cover: String? = null
        var type: String? = null
        var address: String? = null
        var products: List<String>? = null
        var from: String? = null
        var to: String? = null
        var canceled: Boolean? = null
        @SerializedName("next_delivery")
        var nextDelivery: Long? = null
    }

    class RestaurantShort {
        var id: Int? = null
        var logo: String? = null
    }
}
