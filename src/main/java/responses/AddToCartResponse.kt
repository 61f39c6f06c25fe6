/*
 * Response model holding an order key, which Gson fills from the JSON field "order_key".
 */
package responses

import com.google.gson.annotations.SerializedName

class AddToCartResponse : BaseResponse() {
    @SerializedName("order_key")
    var orderKey: String? = null
}
