/*
 * The Restaurant table's primary key is the autoincrement dbId, so the replacing inserts match on
 * dbId and not on the restaurant id, which is what joins a row to Favourites.
 */
package daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import models.Restaurant
import models.RestaurantF

/**
 * Restaurants of the last search, each joined with its Favourites row. RestaurantDao_Impl holds
 * the SQL.
 */
@Dao
interface RestaurantDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(restaurant: Restaurant)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertList(restaurants: List<Restaurant>)

    @Delete
    fun delete(restaurant: Restaurant)

    @Update
    fun update(restaurant: Restaurant)

    @Query("Delete From Restaurant")
    fun clearTable()

    /**
     * The LEFT JOIN keeps every restaurant: favouriteID holds the id for a favourite and is NULL
     * otherwise, and the LiveData runs again when either table changes.
     */
    @Query("SELECT restaurant.*, fav.id AS favouriteID FROM Restaurant AS restaurant LEFT JOIN Favourites AS fav ON restaurant.id = fav.id ")
    fun getRestaurants(): LiveData<List<RestaurantF>>

    @Query("Select * from Restaurant")
    fun getListRestaurants(): List<Restaurant>

    /**
     * The INNER JOIN keeps only restaurants whose id has a Favourites row, so favouriteID is never
     * NULL here.
     */
    @Query("SELECT rest.*, fav.id AS favouriteID FROM Restaurant AS rest INNER JOIN Favourites AS fav ON rest.id = fav.id")
    fun getOnlyFavourites(): List<RestaurantF>

    @Query("SELECT * FROM Restaurant WHERE id = ?")
    fun getRestaurantById(id: String?): Restaurant?
}
