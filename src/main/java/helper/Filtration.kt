/*
 * Narrows a restaurant list to the delivery filters the user chose. Each active criterion is
 * applied in turn, so a restaurant must pass all of them, and the input list itself is not
 * changed.
 */
package helper

import models.DeliveryFilters
import models.RestaurantF

class Filtration {

    companion object {
        fun getFilteredRestaurants(
            restaurants: List<RestaurantF>,
            filter: DeliveryFilters
        ): List<RestaurantF> {
            var filteredResult = restaurants
            filter.cuisines?.let { ids ->
                if (ids.isNotEmpty()) {
                    // containsAll requires every selected cuisine: ids [1, 3] keep a restaurant
                    // with [1, 2, 3] and drop one with [1, 2].
                    filteredResult = filteredResult.filter { it.cuisinesIds.containsAll(ids) }
                }
            }
            filter.price?.let { price ->
                if (price >= 0) {
                    filteredResult = filteredResult.filter { priceFilter(it, price) }
                }
            }
            // Flag filters apply only when the flag equals 1; any other value skips them.
            if (filter.isNew == 1) {
                filteredResult = filteredResult.filter { it.isNew }
            }
            if (filter.openOnly == 1) {
                // Open only keeps restaurants with no nextDelivery value.
                filteredResult = filteredResult.filter { it.nextDelivery == null }
            }

            if (filter.freeDelivery == 1) {
                filteredResult = filteredResult.filter { it.deliveryPrice == 0.0 }
            }
            if (filter.promotions == 1) {
                filteredResult = filteredResult.filter { it.isPromo }
            }
            if (filter.orderTracking == 1) {
                filteredResult = filteredResult.filter { it.isTrack == true }
            }
            filter.stars?.let { stars ->
                if (stars != 0.0f) {
                    filteredResult = filteredResult.filter { starsFilter(it, stars) }
                }
            }
            return filteredResult
        }


        private fun priceFilter(
            restaurant: RestaurantF,
            filterPrice: Int
        ): Boolean {
            // Needs an exact price range match, so a restaurant without a price range never
            // passes.
            if (restaurant.priceRange == null) return false
            return restaurant.priceRange == filterPrice
        }


        private fun starsFilter(
            restaurant: RestaurantF,
            filterStars: Float
        ): Boolean {
            // Keeps ratings at or above the chosen stars. A missing rating or star value fails.
            return if (restaurant.rating != null)
                restaurant.rating?.stars?.let { it >= filterStars } ?: false
            else
                false

        }
    }
}
