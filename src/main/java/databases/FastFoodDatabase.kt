package databases

import androidx.room.Database
import androidx.room.RoomDatabase
import daos.CuisineDao
import daos.FavouritesDao
import daos.RestaurantDao
import models.Cuisine
import models.Favourites
import models.Restaurant

/**
 * The app's Room database "fastfood": the restaurants of the last search, the cuisines and the
 * user's favourites. FastFoodDatabase_Impl creates its tables.
 */
@Database(entities = [Restaurant::class, Cuisine::class, Favourites::class], version = 1)
abstract class FastFoodDatabase : RoomDatabase() {
    abstract fun restaurantDao(): RestaurantDao
    abstract fun cuisineDao(): CuisineDao
    abstract fun favouritesRestaurantsDao(): FavouritesDao
}
