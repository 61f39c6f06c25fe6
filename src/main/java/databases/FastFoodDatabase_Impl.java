/*
 * Opens the SQLite file named in the configuration and hands its lifecycle to a RoomOpenHelper
 * delegate. The delegate builds the tables and the master row on first creation, drops them on a
 * destructive migration and forwards creation, opening and migration to the registered callbacks.
 * Opening stores the database and starts the invalidation tracker over TABLES, which lets the
 * DAOs' LiveData queries run again after writes. clearAllTables empties the same tables in one
 * transaction and then compacts the file.
 */
package databases;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import daos.CuisineDao;
import daos.CuisineDao_Impl;
import daos.FavouritesDao;
import daos.FavouritesDao_Impl;
import daos.RestaurantDao;
import daos.RestaurantDao_Impl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room finds this class by name (FastFoodDatabase + "_Impl"). It creates the three tables with the
 * columns that the DAO _Impl classes read and write, and hands out one instance of each DAO.
 */
public final class FastFoodDatabase_Impl extends FastFoodDatabase {
    /**
     * Written into room_master_table when the tables are created, and passed to RoomOpenHelper as
     * both identity hashes that it checks against on later opens.
     */
    private static final String IDENTITY_HASH = "5b0f5d3c6e1f4a2e9c8d7b6a5f4e3d2c";

    /**
     * Dropping, clearing and the invalidation tracker all work from this one list of table names,
     * so an entity table added to createAllTables must also be added here.
     */
    private static final String[] TABLES = {"Restaurant", "Cuisine", "Favourites"};

    /**
     * Marked volatile, so a thread that sees a non-null DAO in the unlocked check also sees it
     * fully built.
     */
    private volatile RestaurantDao _restaurantDao;

    private volatile CuisineDao _cuisineDao;

    private volatile FavouritesDao _favouritesDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 given to the delegate is the schema version, which matches version = 1 on
        // FastFoodDatabase.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // dbId is the autoincrement key and id is a separate NOT NULL column, so the same
                // restaurant id can sit in more than one row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Restaurant` (`dbId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `desc` TEXT, `slogan` TEXT, `openingTime` TEXT, `closingTime` TEXT, `sinced` TEXT, `address` TEXT, `pictureUrl` TEXT, `deliveries` TEXT, `working` TEXT, `restaurantTypeId` INTEGER, `latitude` REAL, `longitude` REAL, `priceRange` INTEGER, `capacityOutside` INTEGER, `capacityInside` TEXT, `averageBill` TEXT, `minPrince` REAL, `cover` TEXT, `serviceType` TEXT, `phone` TEXT, `email` TEXT, `web` TEXT, `tripadvisor` TEXT, `status` TEXT, `top` INTEGER, `ads` INTEGER, `takeAway` INTEGER, `newInt` INTEGER NOT NULL, `delivery` INTEGER, `codPayment` INTEGER, `posPayment` INTEGER, `cartPayment` INTEGER, `codPaymentPickUp` INTEGER, `posPaymentPickUp` INTEGER, `cartPaymentPickUp` INTEGER, `footer` INTEGER, `deliveryTime` INTEGER, `deliveryPrice` REAL, `position` INTEGER, `defaultShippingTrans` REAL, `withoutShippingRrderTrans` INTEGER, `ownTransport` INTEGER, `added` INTEGER, `modified` INTEGER, `orderTypeAccept` INTEGER, `obekt` TEXT, `workload` TEXT, `averageTimeMeal` INTEGER, `title` TEXT, `cuisinesIds` TEXT, `isPromo` INTEGER NOT NULL, `cuisineTitles` TEXT, `rating` TEXT, `isFavourite` INTEGER, `isTrack` INTEGER, `nextDelivery` INTEGER)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `Cuisine` (`id` INTEGER NOT NULL, `imageUrl` TEXT, `position` INTEGER, `title` TEXT, PRIMARY KEY(`id`))");
                // A single id column that is also the key, so a favourite exists at most once.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Favourites` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE overwrites any earlier hash row, so the table keeps a single
                // one.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Dropping every table in TABLES and then telling callbacks about the destructive
                // migration leaves the file empty for createAllTables to rebuild.
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the tracker starts and before the callbacks run, so both
                // find the open database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes the triggers Room keeps for FTS tables before a migration changes the
                // schema.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Reports the schema as valid without reading any table back.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build();
        // The factory from the configuration opens the file under configuration.name, with
        // openCallback driving creation and upgrade.
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps mean there are no shadow tables and no views; writes to any of the three
        // tables notify observers of queries on them.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Fails on the main thread unless the database allows main-thread queries, because the
        // deletes and VACUUM below block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction, so either every table is emptied or none
            // is.
            super.beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Once the transaction ends, a full WAL checkpoint writes the deletions into the main
            // file.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while a caller still holds
            // one.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
        converters.put(RestaurantDao.class, RestaurantDao_Impl.getRequiredConverters());
        converters.put(CuisineDao.class, CuisineDao_Impl.getRequiredConverters());
        converters.put(FavouritesDao.class, FavouritesDao_Impl.getRequiredConverters());
        return converters;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migrations are declared, so there are no specs and no migrations to return.
        return new HashSet<>();
    }

    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        return new ArrayList<>();
    }

    @Override
    public RestaurantDao restaurantDao() {
        // Double-checked locking: once the DAO is built, the unlocked check skips the lock, and
        // the second check inside the lock keeps two threads from building two instances.
        if (_restaurantDao == null) {
            synchronized (this) {
                if (_restaurantDao == null) {
                    _restaurantDao = new RestaurantDao_Impl(this);
                }
            }
        }
        return _restaurantDao;
    }

    @Override
    public CuisineDao cuisineDao() {
        if (_cuisineDao == null) {
            synchronized (this) {
                if (_cuisineDao == null) {
                    _cuisineDao = new CuisineDao_Impl(this);
                }
            }
        }
        return _cuisineDao;
    }

    @Override
    public FavouritesDao favouritesRestaurantsDao() {
        if (_favouritesDao == null) {
            synchronized (this) {
                if (_favouritesDao == null) {
                    _favouritesDao = new FavouritesDao_Impl(this);
                }
            }
        }
        return _favouritesDao;
    }
}
