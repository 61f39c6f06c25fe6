package typeconverters

import com.google.gson.Gson
import models.order.BaseRestaurant

class ListOfBaseRestaurantsConverter {


    /**
     * Despite the class's name, this stores one BaseRestaurant as JSON; null stays null both ways.
     */
    fun restaurantToJson(value: BaseRestaurant?): String? {
        if (value == null) {
            return null
        }
        return Gson().toJson(value)
    }


    fun jsonToRestaurant(value: String?): BaseRestaurant? {
        if (value == null) {
            return null
        }
        return Gson().fromJson(value, BaseRestaurant::class.java)
    }

}
