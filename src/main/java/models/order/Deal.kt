/*
 * Holds a discount deal read through Gson, with nullable fields so missing keys stay null. Being
 * Serializable, it can be passed whole through Java serialization.
 */
package models.order

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import models.Restaurant

class Deal : Serializable {
    var id: String? = null
    var title: String? = null
    var percent: String? = null
    var description: String? = null
    @SerializedName("date_from")
    var dateFrom: Long? = null
    @SerializedName("date_to")
    var dateTo: Long? = null
    var discount: String? = null
    @SerializedName("min_order")
    var minOrder: Int? = null
    var restaurantId: Int? = null
    @SerializedName("is_min_free")
    var isMinFree: Int? = null
    @SerializedName("is_min_free_3")
    var isMinFree3: Int? = null
    @SerializedName("is_double")
    var isDouble: Int? = null
    @SerializedName("is_triple")
    var isTriple: Int? = null
    @SerializedName("is_fo")
    var isFo: Int? = null

    var restaurant: Restaurant? = null
}
