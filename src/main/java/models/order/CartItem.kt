package models.order

import com.google.gson.annotations.SerializedName

/**
 * One line of the cart: key names it for removeFromCart, price is the line's total for qty
 * meals, options is the chosen size and options as text.
 */
class CartItem {
    var id: Int? = null
    var key: String = ""
    var qty: Int = 0
    var comment: String? = null
    var price: Double? = null
    var title: String? = null
    var options: String? = null
    @SerializedName("is_promo")
    var isPromo: Boolean? = null
    var orderKeyId: String? = null
}
