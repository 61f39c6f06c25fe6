/*
 * Stores a String-keyed map of Delivery values as JSON; the TypeToken lets decoding rebuild
 * Delivery values rather than plain maps.
 */
package typeconverters

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import models.Delivery

class MapConverter {
    fun mapToJson(value: Map<String, Delivery>?): String {
        return Gson().toJson(value)
    }

    fun fromString(value: String): Map<String, Delivery>? {
        val mapType = object : TypeToken<Map<String, Delivery>>() {}.type

        return Gson().fromJson<Map<String, Delivery>>(value, mapType)
    }
}
