/*
 * Converts a list of Promos to and from JSON, passing null straight through in both directions.
 */
package typeconverters

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import models.order.Promos

class ListOfPromosConverter {

    fun fromList(theList: List<Promos>?): String? {
        if (theList == null) {
            return null
        }
        return Gson().toJson(theList, object : TypeToken<List<Promos>>() {}.type)
    }

    fun stringToList(theString: String?): List<Promos>? {
        if (theString == null) {
            return null
        }
        // The TypeToken carries the Promos element type, so Gson builds Promos objects rather than
        // maps.
        return Gson().fromJson(theString, object : TypeToken<List<Promos>>() {}.type)
    }

}
