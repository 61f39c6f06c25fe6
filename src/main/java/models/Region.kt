package models

import com.google.gson.annotations.SerializedName

/**
 * A region of a city, as getRegionsByCityId lists them.
 */
class Region {
    var id: String? = null
    var name: String? = null
    var title: String? = null
    @SerializedName("area_add_id")
    var areaAddressId: String? = null
    @SerializedName("place_id")
    var placeId: String? = null
}
