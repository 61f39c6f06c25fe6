package models

/**
 * One category of a restaurant's menu. position -2 holds the top meals and -1 the meals ordered
 * before.
 */
data class Menu(
    var id: Int? = null,
    var title: String? = null,
    var position: Int? = null,
    var meals: List<Meal>? = null
)
