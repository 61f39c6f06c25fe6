/*
 * Builds one summary string of account counts from localized string resources, leaving out any
 * count that is null.
 */
package models

import android.content.Context
import com.landadex.fastfood.R

class MyFastFoodItemsCounter(private val dealsCount : Int? = null,private val ordersCount : Int? = null , private val favoritesCount : Int? = null
        , private val pendingOrdersCount : Int? = null) {

    /**
     * Appends in a fixed order with no separator: pending, deals, favourites, past orders; for
     * example, pending 2, deals 0 and favourites 0 yields the pending text followed by the
     * favourites text.
     */
    fun formatCounts (context : Context) : String {
        val result = StringBuilder()
        if (pendingOrdersCount != null){
            if (pendingOrdersCount > 0)
                result.append(context.getString(R.string.pending_orders_count,pendingOrdersCount.toString()))
        }

        if (dealsCount != null){
            if (dealsCount > 0)
                result.append(context.getString(R.string.deals_count,dealsCount.toString()))}

        // Favourites are appended even at zero, while the other counts must be positive.
        if (favoritesCount != null)
            result.append(context.getString(R.string.favourites_count,favoritesCount.toString()))

        if (ordersCount != null) {
            if (ordersCount > 0)
                result.append(context.getString(R.string.past_orders_count, ordersCount.toString()))
        }
        return result.toString()
    }
}
