/*
 * Holds a cuisine; the JSON key "image" fills imageUrl.
 */
package models

import com.google.gson.annotations.SerializedName

class Cuisine(val id: Int) {

    @SerializedName("image")
    var imageUrl: String? = null
    var title: String = ""
    var position: Int? = null
    var numberRestaurants: Int = 0

}
