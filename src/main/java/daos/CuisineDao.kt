/*
 * Reads and writes the Cuisine table, whose primary key is id, so a replacing insert overwrites
 * the stored cuisine that has the same id.
 */
package daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import models.Cuisine

/**
 * The cuisines the server offers. CuisineDao_Impl holds the SQL.
 */
@Dao
interface CuisineDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(cuisine: Cuisine)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertList(list: List<@JvmWildcard Cuisine>)

    @Delete
    fun delete(cuisine: Cuisine)

    @Update
    fun update(cuisine: Cuisine)

    @Query("Delete from Cuisine")
    fun clearLastRecords()

    /**
     * Rows with an empty or NULL imageUrl are left out, because NULL != '' is not true in SQL; the
     * LiveData query runs again whenever the Cuisine table changes.
     */
    @Query("Select * from Cuisine WHERE imageUrl != '' ORDER BY position ")
    fun getAllCuisines(): LiveData<List<Cuisine>>

    @Query("Select * from Cuisine ORDER BY position")
    fun getAllListCuisines(): List<Cuisine>
}
