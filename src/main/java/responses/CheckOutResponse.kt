package responses

import com.google.gson.annotations.SerializedName

/**
 * The placed order's id, and the payment page to open when the order is paid by card.
 */
class CheckOutResponse : BaseResponse() {
    @SerializedName("order_id")
    var orderId: String? = null
    var url: String? = null
}
