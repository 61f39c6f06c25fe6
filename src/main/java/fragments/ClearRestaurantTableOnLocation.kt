/*
 * Empties the restaurant table of the application's database through its DAO.
 */
package fragments

import application.FastFoodApplication

private fun clearRestaurantTableOnLocation() = FastFoodApplication.getInstance().db.restaurantDao().clearTable()
