/*
 * Converts a Restaurant.Rating to and from JSON; null is written as the text null.
 */
package typeconverters

import com.google.gson.Gson
import models.Restaurant

class RatingConverter {
    fun ratingToJson(value: Restaurant.Rating?): String = Gson().toJson(value)

    fun jsonToRating(value: String): Restaurant.Rating? =
        Gson().fromJson(value, Restaurant.Rating::class.java)
}
