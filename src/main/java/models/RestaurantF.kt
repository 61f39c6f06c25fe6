/*
 * Extends Restaurant with a nullable favourite flag read from "is_favorite" and a favourite id.
 */
package models

import com.google.gson.annotations.SerializedName

class RestaurantF : Restaurant(){
    @SerializedName("is_favorite")
    var isFavorite: Boolean? = null
    var favouriteID : String? = null
}
