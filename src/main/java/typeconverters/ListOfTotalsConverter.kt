/*
 * Converts a list of Totals to and from JSON; a null list or string returns null unchanged.
 */
package typeconverters

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import models.order.Totals

class ListOfTotalsConverter {

    fun fromList(theList: List<Totals>?): String? {
        if (theList == null) {
            return null
        }
        return Gson().toJson(theList, object : TypeToken<List<Totals>>() {}.type)
    }

    fun stringToList(theString: String?): List<Totals>? {
        if (theString == null) {
            return null
        }
        // Without this TypeToken the elements would not be decoded as Totals objects.
        return Gson().fromJson(theString, object : TypeToken<List<Totals>>() {}.type)
    }
}
