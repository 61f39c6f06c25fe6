/*
 * Response model with a nullable list of reviews and a nullable flag read from "show_next_button".
 */
package responses

import com.google.gson.annotations.SerializedName
import models.Review

class ReviewsResponse : BaseResponse() {
    var reviews : List<Review>? = null
    @SerializedName("show_next_button")
    var showNextButton: Boolean? = null
}
