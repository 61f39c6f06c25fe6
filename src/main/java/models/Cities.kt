/*
 * Holds a city as parsed by Gson; the coordinates and position are nullable and stay null when
 * absent.
 */
package models

import com.google.gson.annotations.SerializedName

class Cities {

    var id: String = ""
    var title: String = ""
    var latitude: Double? = null
    var longitude: Double? = null
    @SerializedName("postal_code")
    var postalCode: String = ""
    var position: Int? = null

}
