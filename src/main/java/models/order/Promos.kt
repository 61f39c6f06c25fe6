/*
 * Promo line with key, id, title, price and hasPromo, all defaulted.
 */
package models.order

class Promos(var key: String? = null, var id: Int? = null, var title: String? = null, var price: Double? = null, var hasPromo: Boolean = false) {

}
