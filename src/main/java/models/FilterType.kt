/*
 * Enumerates the filter kinds, each holding an Android string resource id so its label comes from
 * app resources.
 */
package models

import com.landadex.fastfood.R

enum class FilterType(val stringId : Int) {
    FREE_DELIVERY(R.string.free_delivery),PRICE(R.string.price),RATING(R.string.rating),IS_NEW(R.string.new_),OPEN_ONLY(R.string.open_only)
    ,PROMOTIONS(R.string.with_promo),ORDER_TRACKING(R.string.order_tracking)
}
