/*
 * Turns an address and a token into a flat map of string form fields for saving an address. The
 * constructor fills the map once, using key names from the companion object. Callers read
 * requestParams after construction.
 */
package requests

import models.AddressModel

class AddEditAddressRequest(address: AddressModel.Address, token: String) {
    var requestParams: HashMap<String, String> = HashMap()

    init {
        requestParams[TOKEN] = token
        // The id key is only added when the address has a non-empty id, so a new address goes out
        // without one.
        if (!address.id.isNullOrEmpty())
            requestParams[ID] = address.id.toString()
        requestParams[CITY_ID] = address.cityId.toString()
        requestParams[ADDRESS] = address.address.toString()
        requestParams[OPTIONAL] = address.optional.toString()
        requestParams[PHONE] = address.phone.toString()
        requestParams[STREET_X] = address.streetX.toString()
        requestParams[COMMENT] = address.comment.toString()
        requestParams[TITLE] = address.title.toString()
        // PLACE_ID holds the wire key "region_id", so the placeId value is sent under that name.
        requestParams[PLACE_ID] = address.placeId.toString()
        requestParams[AREA_ADDR_ID] = address.areaAddressId.toString()
        requestParams[DRIVER_CALL] = address.driverCall.toString()
    }

    companion object {
        const val TOKEN = "token"
        const val ID = "id"
        const val CITY_ID = "city_id"
        const val ADDRESS = "address"
        const val TITLE = "title"
        const val OPTIONAL = "optional"
        const val PHONE = "phone"
        const val STREET_X = "street_x"
        const val COMMENT = "comment"
        const val PLACE_ID = "region_id"
        const val AREA_ADDR_ID = "area_add_id"
        const val DRIVER_CALL = "driver_call"
    }
}
