/*
 * Empties the restaurant table through the application database's restaurant DAO.
 */
package fragments

import application.FastFoodApplication

private fun ClearRestaurantTable() {
    FastFoodApplication.getInstance().db.restaurantDao().clearTable()
}
