/*
 * Open holder for a cart's items, promos and totals and their restaurant, all nullable.
 */
package models.order

open class Cart {

    var orderKey: String? = null

    var itemsCount: Int? = null

    var totalItems: Int? = null

    var items: List<CartItem>? = null

    var promos: List<Promos>? = null

    var totals: List<Totals>? = null

    var restaurant: BaseRestaurant? = null
}
