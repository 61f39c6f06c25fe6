/*
 * Closed set of rows a restaurant list can hold: a restaurant, a filter, a cuisine id with title,
 * or the NoRestaurants singleton.
 */
package models

sealed class RestaurantAdapterModels{
    data class RestaurantModel(val restaurantF : RestaurantF) : RestaurantAdapterModels()
    data class FilterModel(val filter: Filter) : RestaurantAdapterModels()
    data class CuisinesModel(val id : Int,val title : String) : RestaurantAdapterModels()
    object NoRestaurants : RestaurantAdapterModels()
}
