/*
 * Response model with a nullable list of deals and a nullable flag read from "show_next_button".
 */
package responses

import com.google.gson.annotations.SerializedName
import models.order.Deal

class DealsResponse : BaseResponse() {
    var deals : List<Deal>? = null
    @SerializedName("show_next_button")
    var showNextButton: Boolean? = null
}
