/*
 * Holds restaurant data read through Gson. SerializedName maps snake_case JSON keys onto these
 * properties. Every property is nullable, so a missing key leaves null.
 */
package models.order

import com.google.gson.annotations.SerializedName

import models.Delivery

class BaseRestaurant {
    var id: Int? = null
    var title: String? = null
    var address: String? = null
    var phone: String? = null
    var cover: String? = null
    /**
     * city_id is read as a String, not a number.
     */
    @SerializedName("city_id")
    var cityID: String? = null
    @SerializedName("city")
    var cityName: String? = null
    var latitude: Double? = null
    var longitude: Double? = null

    /**
     * Delivery entries are keyed by string, and the keys are kept as the JSON gives them.
     */
    var delivery: Map<String, Delivery>? = null

    @SerializedName("min_delivery")
    var minDelivery: String? = null
    @SerializedName("min_order_sum")
    var minOrderSum: Double? = null

    /**
     * Each payment flag comes in a pair, the plain key and a _pickup key, and the two are read
     * independently.
     */
    @SerializedName("accept_promo_code")
    var acceptPromoCode: Boolean? = null
    @SerializedName("cart_payment")
    var cartPayment: Boolean? = null
    @SerializedName("cart_payment_pickup")
    var cartPaymentPickup: Boolean? = null
    @SerializedName("cod_payment")
    var codPayment: Boolean? = null
    @SerializedName("cod_payment_pickup")
    var codPaymentPickup: Boolean? = null
    @SerializedName("pos_payment")
    var posPayment: Boolean? = null
    @SerializedName("pos_payment_pickup")
    var posPaymentPickup: Boolean? = null
}
