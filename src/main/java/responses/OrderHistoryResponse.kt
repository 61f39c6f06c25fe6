/*
 * Response model with a list of MyFastFoodResponse.OrderShort entries, whose setter is private so
 * outside code can only read it, plus a flag read from "show_next_button".
 */
package responses

import com.google.gson.annotations.SerializedName

class OrderHistoryResponse : BaseResponse() {
    var orders: List<MyFastFoodResponse.OrderShort>? = null
        private set
    @SerializedName("show_next_button")
    var showNextButton: Boolean? = null
}
