/*
 * Builds the parameters for an area lookup. It takes a lookup type that defaults to "address" and
 * a lookup value.
 */
package requests

class AreaRequest(type: String? = null, address: String?) {
    private val requestParams = HashMap<String, String>()

    init {
        // A null or empty type falls back to TYPE_ADDRESS_VALUE. A null address is sent as an
        // empty string.
        if (type.isNullOrEmpty())
            requestParams[TYPE] = TYPE_ADDRESS_VALUE
        else
            requestParams[TYPE] = type
        requestParams[ADDRESS_VALUE] = address ?: ""
    }

    fun getRequestParams(): HashMap<String, String> {
        return this.requestParams
    }


    companion object {
        const val TYPE = "type"
        const val ADDRESS_VALUE = "value"
        const val TYPE_ADDRESS_VALUE = "address"
        const val TYPE_COORDINATES_VALUE = "latlng"
    }
}
