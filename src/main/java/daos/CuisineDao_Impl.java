/*
 * Stores Cuisine rows in a Room-managed SQLite table and reads them back, either once or as
 * LiveData that refreshes when the table changes. Writes go through adapters built once in the
 * constructor. Each adapter holds a fixed SQL string and a bind step that copies the entity's id,
 * imageUrl, position and title into numbered placeholders, binding null fields as SQL NULL. Each
 * write method wraps its adapter in a transaction that is marked successful only after the
 * statement runs, so a thrown exception rolls the change back. Reads map cursor columns onto a new
 * Cuisine and turn SQL NULL into null fields.
 */
package daos;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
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
import java.util.concurrent.Callable;

import models.Cuisine;

public final class CuisineDao_Impl implements CuisineDao {
    /**
     * Database that every adapter and query runs against; it also supplies the transaction calls
     * and the invalidation tracker used by getAllCuisines.
     */
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<Cuisine> __deletionAdapterOfCuisine;
    private final EntityInsertionAdapter<Cuisine> __insertionAdapterOfCuisine;
    private final SharedSQLiteStatement __preparedStmtOfClearLastRecords;
    private final EntityDeletionOrUpdateAdapter<Cuisine> __updateAdapterOfCuisine;

    public CuisineDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // INSERT OR REPLACE means that on a conflict the old row is replaced by the new one
        // instead of the insert failing.
        this.__insertionAdapterOfCuisine = new EntityInsertionAdapter<Cuisine>(roomDatabase) {

            public String createQuery() {
                return "INSERT OR REPLACE INTO `Cuisine` (`id`,`imageUrl`,`position`,`title`) VALUES (?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, Cuisine cuisine) {
                // Placeholder numbers follow the column list in createQuery: 1 id, 2 imageUrl, 3
                // position, 4 title. Reordering the columns there requires the same change here.
                supportSQLiteStatement.bindLong(1, cuisine.getId());
                if (cuisine.getImageUrl() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, cuisine.getImageUrl());
                }
                if (cuisine.getPosition() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    // position is a nullable Integer, so it is null-checked before unboxing;
                    // calling intValue on null would throw a NullPointerException.
                    supportSQLiteStatement.bindLong(3, cuisine.getPosition().intValue());
                }
                if (cuisine.getTitle() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, cuisine.getTitle());
                }
            }
        };
        // Only the id is bound, so deletion matches on id alone and the other fields of the passed
        // Cuisine are ignored.
        this.__deletionAdapterOfCuisine = new EntityDeletionOrUpdateAdapter<Cuisine>(roomDatabase) {

            public String createQuery() {
                return "DELETE FROM `Cuisine` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, Cuisine cuisine) {
                supportSQLiteStatement.bindLong(1, cuisine.getId());
            }
        };
        // UPDATE OR ABORT makes a constraint conflict abort the statement. Every column is
        // rewritten, so a null field in the passed object clears that column.
        this.__updateAdapterOfCuisine = new EntityDeletionOrUpdateAdapter<Cuisine>(roomDatabase) {

            public String createQuery() {
                return "UPDATE OR ABORT `Cuisine` SET `id` = ?,`imageUrl` = ?,`position` = ?,`title` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, Cuisine cuisine) {
                supportSQLiteStatement.bindLong(1, cuisine.getId());
                if (cuisine.getImageUrl() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, cuisine.getImageUrl());
                }
                if (cuisine.getPosition() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindLong(3, cuisine.getPosition().intValue());
                }
                if (cuisine.getTitle() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, cuisine.getTitle());
                }
                // The fifth placeholder is the WHERE id and gets the same value as the first. An
                // update therefore never moves a row to a different id, and an id with no row
                // updates nothing.
                supportSQLiteStatement.bindLong(5, cuisine.getId());
            }
        };
        // Compiled once and reused, so each acquire in clearLastRecords must be paired with a
        // release.
        this.__preparedStmtOfClearLastRecords = new SharedSQLiteStatement(roomDatabase) {

            public String createQuery() {
                // There is no WHERE clause, so this removes every row in Cuisine.
                return "Delete from Cuisine";
            }
        };
    }

    @Override
    public void insert(Cuisine cuisine) {
        // Room's guard that throws if the call is made from inside a suspending transaction; it
        // runs before beginTransaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfCuisine.insert(cuisine);
            // Marked successful only after insert returns. If insert throws, endTransaction in the
            // finally block rolls the change back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertList(List<? extends Cuisine> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The whole list is written in one transaction, so either every row is stored or, on
            // an exception, none is. An empty list commits with no change.
            this.__insertionAdapterOfCuisine.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(Cuisine cuisine) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle's affected-row count is discarded, so deleting a Cuisine whose id has no row
            // is not an error.
            this.__deletionAdapterOfCuisine.handle(cuisine);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(Cuisine cuisine) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfCuisine.handle(cuisine);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void clearLastRecords() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it returns to the shared slot even when the delete throws.
        SupportSQLiteStatement statement = this.__preparedStmtOfClearLastRecords.acquire();
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClearLastRecords.release(statement);
        }
    }

    @Override
    public LiveData<List<Cuisine>> getAllCuisines() {
        // In SQL, NULL != '' is not true, so rows whose imageUrl is NULL are excluded along with
        // empty ones. An ascending ORDER BY position puts NULL positions first in SQLite.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("Select * from Cuisine WHERE imageUrl != '' ORDER BY position ", 0);
        // The callable reruns each time the Cuisine table is invalidated while the LiveData is
        // active; false means the query does not run inside a transaction.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"Cuisine"}, false, new Callable<List<Cuisine>>() {

            @Override
            public List<Cuisine> call() throws Exception {
                // The cursor is opened and closed on every run. The statement is shared across
                // runs, so it is not released here.
                Cursor cursor = DBUtil.query(CuisineDao_Impl.this.__db, statement, false, null);
                try {
                    // With SELECT *, each column index is looked up by name; a missing column
                    // throws IllegalArgumentException.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int imageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
                    int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    // Sizing the list by getCount allocates it once for the whole result.
                    ArrayList<Cuisine> arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Cuisine cuisine = new Cuisine(cursor.getInt(idIndex));
                        cuisine.setImageUrl(cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex));
                        // A row with position NULL yields getPosition() null, not 0, because
                        // isNull is checked before getInt.
                        cuisine.setPosition(cursor.isNull(positionIndex) ? null : Integer.valueOf(cursor.getInt(positionIndex)));
                        cuisine.setTitle(cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex));
                        arrayList.add(cuisine);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The query object lives as long as the callable, so it goes back to Room's pool
                // only when the callable is finalized.
                statement.release();
            }
        });
    }

    @Override
    public List<Cuisine> getAllListCuisines() {
        // Unlike getAllCuisines, this has no imageUrl filter, so rows with an empty or NULL
        // imageUrl are included. It runs synchronously on the calling thread.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("Select * from Cuisine ORDER BY position", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int imageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
            int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            ArrayList<Cuisine> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Cuisine cuisine = new Cuisine(cursor.getInt(idIndex));
                cuisine.setImageUrl(cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex));
                cuisine.setPosition(cursor.isNull(positionIndex) ? null : Integer.valueOf(cursor.getInt(positionIndex)));
                cuisine.setTitle(cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex));
                arrayList.add(cuisine);
            }
            return arrayList;
        } finally {
            // Both the cursor and the query object are released on every exit, including when a
            // column lookup throws.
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
