/*
 * Describes a review parsed from JSON through Gson names, with a star rating, author details and
 * the reviewed meals keyed by string.
 */
package models

import com.google.gson.annotations.SerializedName

/**
 * The generated equals and hashCode use only id, because every other field is declared outside the
 * constructor.
 */
data class Review(val id : Int = 0) {

    var stars: Float? = null
    var author: String? = null
    var comment: String? = null
    var added : Long? = null

    @SerializedName("author_trophy")
    var authorTrophy: String? = null

    var inicial: String? = null

    @SerializedName("added_nice")
    var addedNice: String? = null
    var meals: Map<String, ReviewMeal>? = null

    inner class ReviewMeal {

        @SerializedName("meal_id")
        var mealId: Int? = null
        @SerializedName("show_plus_in_price")
        var showPlusInPrice: Boolean? = null
        var description: String? = null
        var price: Double? = null
        var title: String? = null

    }
}
