package models

/**
 * One of the user's favourite restaurants, as the server lists them.
 */
class FavouriteRestaurant(var id: Int = 0)
