package typeconverters

import com.google.gson.Gson

class ArrIntConverter {
    /**
     * A null list is written as the JSON text "null".
     */
    fun listToJson(value: List<Int>?): String {
        return Gson().toJson(value)
    }

    fun jsonToList(value: String): List<Int> {
        // Decodes through an array class because List<Int>::class cannot carry the element type.
        // The text "null" reads back as an empty list, the restaurant's default.
        return Gson().fromJson(value, Array<Int>::class.java)?.toList().orEmpty()
    }
}
