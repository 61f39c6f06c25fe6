/*
 * Open response model made up only of nullable status strings: added, accepted, five numbered
 * statuses, final, "on_address" and "in_rest" mapped by SerializedName, and from, to and text.
 * OrderDetailsResponse extends this class, so any field added here also appears in every order
 * details response.
 */
package responses

import com.google.gson.annotations.SerializedName

open class OrderTrackerResponse : BaseResponse() {

    var added: String? = null
    var accepted: String? = null
    var status1: String? = null
    var status2: String? = null
    var status3: String? = null
    var status4: String? = null
    var status5: String? = null
    var final: String? = null
    @SerializedName("on_address")
    var onAddress: String? = null
    @SerializedName("in_rest")
    var inRest: String? = null
    var from: String? = null
    var to: String? = null
    var text: String? = null
}
