package models.order

/**
 * One line of a cart's totals; the last one is the sum to pay.
 */
class Totals {
    var title: String? = null
    var price: Double? = null
}
