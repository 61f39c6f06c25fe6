package typeconverters

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import models.order.Totals

class ListOfTotalsConverter {

    /**
     * Null stays null instead of becoming the JSON text "null".
     */
    fun fromList(theString: List<Totals>?): String? {
        if (theString == null) {
            return null
        }
        return Gson().toJson(theString, object : TypeToken<List<Totals>>() {}.type)
    }

    fun stringToList(theList: String?): List<Totals>? {
        if (theList == null) {
            return null
        }
        // TypeToken keeps the Totals element type, which erasure would otherwise drop.
        return Gson().fromJson(theList, object : TypeToken<List<Totals>>() {}.type)
    }
}
