package typeconverters

import com.google.gson.Gson

class StringArrConverter {
    fun listToJson(value: List<String>?): String = Gson().toJson(value)

    /**
     * Decodes through an array class because List<String>::class cannot carry the element type.
     * The text "null" reads back as an empty list, the restaurant's default.
     */
    fun jsonToList(value: String): List<String> = Gson().fromJson(value, Array<String>::class.java)?.toList().orEmpty()
}
