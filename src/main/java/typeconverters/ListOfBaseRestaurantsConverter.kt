package typeconverters

import com.google.gson.Gson
import models.order.BaseRestaurant

class ListOfBaseRestaurantsConverter {


    /**
     * Despite the names, this stores one BaseRestaurant, not a list; null stays null both ways.
     */
    fun fromList(value: BaseRestaurant?): String? {
        if (value == null) {
            return null
        }
        return Gson().toJson(value)
    }


    fun stringToList(value: String?): BaseRestaurant? {
        if (value == null) {
            return null
        }
        return Gson().fromJson(value, BaseRestaurant::class.java)
    }

}
