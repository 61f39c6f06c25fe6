/*
 * Response model with place and address ids mapped from "place_id" and "address_id", plus an
 * errorField read under its own name.
 */
package responses

import com.google.gson.annotations.SerializedName

class AddressResponse : BaseResponse() {
    @SerializedName("place_id")
    var placeId: String? = null
    @SerializedName("address_id")
    var addressId: String? = null
    var errorField: String? = null
}
