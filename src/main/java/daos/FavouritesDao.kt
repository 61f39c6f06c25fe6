/*
 * Keeps one row per favourite restaurant id, the same value as Restaurant.id that RestaurantDao
 * joins on; that id is the only column and the primary key.
 */
package daos

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import models.Favourites

/**
 * Ids of the signed-in user's favourite restaurants. FavouritesDao_Impl holds the SQL.
 */
@Dao
interface FavouritesDao {
    /**
     * Inserting an id that is already present replaces its row, so a duplicate leaves a single
     * entry.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(favourites: Favourites)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertList(list: List<@JvmWildcard Favourites>)

    @Delete
    fun delete(favourites: Favourites)

    @Update
    fun update(favourites: Favourites)

    @Query("DELETE FROM Favourites")
    fun clearTable()

    @Query("DELETE FROM Favourites WHERE id = ? ")
    fun deleteByID(id: Int)

    @Query("SELECT * FROM Favourites")
    fun getFavourites(): List<Favourites>

    /**
     * Returns the id when that restaurant is a favourite, and null when no row matches.
     */
    @Query("SELECT id FROM Favourites WHERE id = ? ")
    fun getFavouriteByID(id: Int): Int?

    @Query("SELECT id FROM Favourites")
    fun getFavouritesListIDs(): List<Int>
}
