/*
 * Converts a Delivery to and from Gson JSON; a null Delivery is written as the text null.
 */
package typeconverters

import com.google.gson.Gson
import models.Delivery

class DeliveryConverter {
    fun deliveryToJson(value: Delivery?): String {
        return Gson().toJson(value)
    }

    fun jsonToDelivery(value: String): Delivery? {
        return Gson().fromJson(value, Delivery::class.java)
    }
}
