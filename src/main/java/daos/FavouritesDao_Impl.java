/*
 * Keeps a one-column Favourites table of ids in a Room-managed SQLite database and reports
 * whether, and which, ids are stored. Entity writes use adapters created once in the constructor.
 * clearTable and deleteByID use shared precompiled statements that are acquired, run inside a
 * transaction and then released in a finally block. Each write is committed only if it completes
 * without throwing. Reads are synchronous: each opens a cursor and releases its query object when
 * done.
 */
package daos;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FavouritesDao_Impl implements FavouritesDao {
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<models.Favourites> __deletionAdapterOfFavourites;
    private final EntityInsertionAdapter<models.Favourites> __insertionAdapterOfFavourites;
    private final SharedSQLiteStatement __preparedStmtOfClearTable;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByID;
    private final EntityDeletionOrUpdateAdapter<models.Favourites> __updateAdapterOfFavourites;

    public FavouritesDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // INSERT OR REPLACE means that on a conflict the existing row is replaced instead of the
        // insert failing.
        this.__insertionAdapterOfFavourites = new EntityInsertionAdapter<models.Favourites>(roomDatabase) {

            public String createQuery() {
                return "INSERT OR REPLACE INTO `Favourites` (`id`) VALUES (?)";
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, models.Favourites favourites) {
                supportSQLiteStatement.bindLong(1, favourites.getId());
            }
        };
        this.__deletionAdapterOfFavourites = new EntityDeletionOrUpdateAdapter<models.Favourites>(roomDatabase) {

            public String createQuery() {
                return "DELETE FROM `Favourites` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, models.Favourites favourites) {
                supportSQLiteStatement.bindLong(1, favourites.getId());
            }
        };
        this.__updateAdapterOfFavourites = new EntityDeletionOrUpdateAdapter<models.Favourites>(roomDatabase) {

            public String createQuery() {
                return "UPDATE OR ABORT `Favourites` SET `id` = ? WHERE `id` = ?";
            }

            // Both placeholders get the same id, so the row keeps its id; with only one column
            // there is nothing else to set.
            public void bind(SupportSQLiteStatement supportSQLiteStatement, models.Favourites favourites) {
                supportSQLiteStatement.bindLong(1, favourites.getId());
                supportSQLiteStatement.bindLong(2, favourites.getId());
            }
        };
        this.__preparedStmtOfClearTable = new SharedSQLiteStatement(roomDatabase) {

            public String createQuery() {
                // There is no WHERE clause, so this empties the whole table.
                return "DELETE FROM Favourites";
            }
        };
        // Shared statement that takes one id parameter; deleteByID binds it on each call.
        this.__preparedStmtOfDeleteByID = new SharedSQLiteStatement(roomDatabase) {

            public String createQuery() {
                return "DELETE FROM Favourites WHERE id = ? ";
            }
        };
    }

    @Override
    public void insert(models.Favourites favourites) {
        // Room's guard that throws if the call comes from inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfFavourites.insert(favourites);
            // Marked successful only after insert returns; if insert throws, endTransaction rolls
            // the change back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertList(List<? extends models.Favourites> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The whole list is written in one transaction, so on an exception no row from it is
            // kept. An empty list commits with no change.
            this.__insertionAdapterOfFavourites.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(models.Favourites favourites) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Deletion matches on id only; an id with no row removes nothing and raises no error.
            this.__deletionAdapterOfFavourites.handle(favourites);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(models.Favourites favourites) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfFavourites.handle(favourites);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void clearTable() {
        this.__db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released after endTransaction in finally, so the
        // shared statement is freed even if the delete fails.
        SupportSQLiteStatement statement = this.__preparedStmtOfClearTable.acquire();
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClearTable.release(statement);
        }
    }

    @Override
    public void deleteByID(int id) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteByID.acquire();
        // The id is bound before the transaction begins. An id with no row deletes nothing and
        // does not throw.
        statement.bindLong(1, id);
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByID.release(statement);
        }
    }

    @Override
    public List<models.Favourites> getFavourites() {
        // Each row becomes a Favourites built from its id alone.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Favourites", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            ArrayList<models.Favourites> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new models.Favourites(cursor.getInt(idIndex)));
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public Integer getFavouriteByID(int id) {
        // Returns null when no row has this id and the id itself otherwise, so callers can test
        // membership with a null check. For example, with ids 3 and 7 stored, getFavouriteByID(7)
        // returns 7 and getFavouriteByID(5) returns null.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT id FROM Favourites WHERE id = ? ", 1);
        statement.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        Integer num = null;
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            // Only the first row is read. Column 0 is id because the query selects only that
            // column.
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(0)) {
                    num = Integer.valueOf(cursor.getInt(0));
                }
            }
            return num;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public List<Integer> getFavouritesListIDs() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT id FROM Favourites", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            ArrayList<Integer> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // A NULL id becomes a null list entry rather than being skipped, so the list
                // length equals the row count.
                arrayList.add(cursor.isNull(0) ? null : Integer.valueOf(cursor.getInt(0)));
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns an empty list because no Room type converters are registered for this DAO.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
