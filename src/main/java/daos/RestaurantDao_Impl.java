/*
 * Stores Restaurant objects in the Restaurant table and reads them back, either alone or joined
 * with the Favourites table as RestaurantF objects. Three adapters are built once in the
 * constructor, for insert, delete and update. Each pairs one SQL string with a bind method that
 * fills numbered placeholders from a Restaurant's getters in column order, and every write runs
 * inside a transaction that commits only if no exception escapes. Reads look up column positions
 * by name, then walk the cursor and build one object per row, turning text columns back into
 * lists, maps and ratings through four shared converter objects. One read returns LiveData that
 * runs again whenever Restaurant or Favourites changes; the other reads run synchronously on the
 * caller's thread.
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

import models.Restaurant;
import models.RestaurantF;

import typeconverters.ArrIntConverter;
import typeconverters.MapConverter;
import typeconverters.RatingConverter;
import typeconverters.StringArrConverter;

/**
 * Implements RestaurantDao against a single RoomDatabase and keeps no per-call state: the
 * database, four reusable statements and four converter instances are all fixed once construction
 * ends. Three things must stay in step with the Restaurant table: the column names in the SQL
 * strings, the placeholder positions in the bind methods and the names passed to
 * getColumnIndexOrThrow. Shifting a bind position writes values into the wrong column, and a name
 * missing from a result set makes a read throw.
 */
@SuppressWarnings("unchecked")
public final class RestaurantDao_Impl implements RestaurantDao {
    /**
     * Database that owns the connection and the transactions. Every method here runs its SQL
     * through it, and getRestaurants also uses its invalidation tracker to learn when the
     * Restaurant or Favourites table changes.
     */
    private final RoomDatabase __db;

    /**
     * Writes one Restaurant, or each element of a list, with INSERT OR REPLACE. Only insert and
     * insertList use it.
     */
    private final EntityInsertionAdapter<Restaurant> __insertionAdapterOfRestaurant;

    /**
     * Deletes by dbId alone. Only the key column of the passed Restaurant is read, so its other
     * fields may hold anything.
     */
    private final EntityDeletionOrUpdateAdapter<Restaurant> __deletionAdapterOfRestaurant;

    /**
     * Rewrites every column of the row whose dbId matches the passed Restaurant. A Restaurant
     * whose dbId matches no row changes nothing and raises no error.
     */
    private final EntityDeletionOrUpdateAdapter<Restaurant> __updateAdapterOfRestaurant;

    /**
     * Holds the parameterless DELETE used by clearTable, so repeated calls can reuse one compiled
     * statement instead of preparing the SQL each time.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearTable;

    /**
     * Turns the deliveries and working values into text on write and back on read. One instance
     * serves every method of this object.
     */
    private final MapConverter __mapConverter = new MapConverter();

    /**
     * Turns cuisinesIds into text for column 52 on write, and jsonToList parses it back on read.
     */
    private final ArrIntConverter __arrIntConverter = new ArrIntConverter();

    /**
     * Turns cuisineTitles into text on write and parses it back on read. When listToJson returns
     * null, the column is stored as SQL NULL.
     */
    private final StringArrConverter __stringArrConverter = new StringArrConverter();

    /**
     * Stores the rating as a single text column and rebuilds it with jsonToRating. The rating
     * column is never searched by its content here; it is only stored and restored whole.
     */
    private final RatingConverter __ratingConverter = new RatingConverter();

    /**
     * Takes the database that owns the Restaurant and Favourites tables and builds the four
     * statement holders up front. Their SQL reaches SQLite only when a statement is first
     * acquired, so building this object does not touch the database.
     */
    public RestaurantDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Anonymous adapter that pairs the insert SQL with a bind method. The adapter acquires the
        // compiled statement, calls bind for each entity, executes the insert and releases the
        // statement, so bind only has to fill the 58 placeholders.
        this.__insertionAdapterOfRestaurant = new EntityInsertionAdapter<Restaurant>(__db) {
            @Override
            public String createQuery() {
                // Lists 58 columns and 58 placeholders in the same order. The first value passes
                // through nullif(?, 0), so a Restaurant whose dbId is still 0 is written with NULL
                // in that column; if dbId is the table's integer primary key, SQLite then picks a
                // new key. OR REPLACE means a row that clashes on a unique key is deleted and
                // replaced by the new one instead of failing the insert. For example, inserting
                // dbId 7 while a row with dbId 7 exists replaces that row.
                return "INSERT OR REPLACE INTO `Restaurant` (`dbId`,`id`,`desc`,`slogan`,`openingTime`,`closingTime`,`sinced`,`address`,`pictureUrl`,`deliveries`,`working`,`restaurantTypeId`,`latitude`,`longitude`,`priceRange`,`capacityOutside`,`capacityInside`,`averageBill`,`minPrince`,`cover`,`serviceType`,`phone`,`email`,`web`,`tripadvisor`,`status`,`top`,`ads`,`takeAway`,`newInt`,`delivery`,`codPayment`,`posPayment`,`cartPayment`,`codPaymentPickUp`,`posPaymentPickUp`,`cartPaymentPickUp`,`footer`,`deliveryTime`,`deliveryPrice`,`position`,`defaultShippingTrans`,`withoutShippingRrderTrans`,`ownTransport`,`added`,`modified`,`orderTypeAccept`,`obekt`,`workload`,`averageTimeMeal`,`title`,`cuisinesIds`,`isPromo`,`cuisineTitles`,`rating`,`isFavourite`,`isTrack`,`nextDelivery`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Restaurant value) {
                // Position 1 feeds the nullif in the SQL. A dbId of 0 turns into NULL. Any other
                // value, say 12, is stored as 12 and may replace the row already holding that key.
                stmt.bindLong(1, value.getDbId());
                // The id getter returns a primitive, so it is bound with no null check. This
                // adapter never writes NULL here, and an id that was never set goes in as 0.
                stmt.bindLong(2, value.getId());
                // Text columns need the null check because the framework's bindString rejects a
                // null value with an IllegalArgumentException. bindNull stores SQL NULL instead,
                // and the read methods turn that back into a null field.
                if (value.getDesc() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDesc());
                }
                if (value.getSlogan() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSlogan());
                }
                if (value.getOpeningTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getOpeningTime());
                }
                if (value.getClosingTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getClosingTime());
                }
                if (value.getSinced() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSinced());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAddress());
                }
                if (value.getPictureUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPictureUrl());
                }
                // deliveries has no SQLite type of its own, so the converter renders it as text
                // first. The null check is on the converted string, so whatever mapToJson returns
                // for an empty or null value decides whether NULL or text is stored.
                final String _tmp = __mapConverter.mapToJson(value.getDeliveries());
                if (_tmp == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp);
                }
                // working goes through the same shared MapConverter into column 11, and fromString
                // reads it back. Both directions of the converter must agree on the text format.
                final String _tmp_1 = __mapConverter.mapToJson(value.getWorking());
                if (_tmp_1 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp_1);
                }
                // Integer getters are boxed and may return null. A non-null value is unboxed and
                // widened to long, so restaurantTypeId 4 is stored as the integer 4. Passing a
                // null Integer to bindLong would throw a NullPointerException while unboxing,
                // which is why the null branch comes first.
                if (value.getRestaurantTypeId() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.getRestaurantTypeId());
                }
                // Latitude and longitude are Double values bound with bindDouble. A null
                // coordinate is stored as NULL rather than 0.0, so readers can tell a missing
                // position from one at zero degrees.
                if (value.getLatitude() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindDouble(13, value.getLatitude());
                }
                if (value.getLongitude() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindDouble(14, value.getLongitude());
                }
                if (value.getPriceRange() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, value.getPriceRange());
                }
                if (value.getCapacityOutside() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getCapacityOutside());
                }
                if (value.getCapacityInside() == null) {
                    stmt.bindNull(17);
                } else {
                    // capacityInside is bound as text, while capacityOutside, one position
                    // earlier, is bound as an integer. The read methods mirror this with getString
                    // and getInt, so the two columns must keep these types on both sides.
                    stmt.bindString(17, value.getCapacityInside());
                }
                if (value.getAverageBill() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getAverageBill());
                }
                if (value.getMinPrince() == null) {
                    stmt.bindNull(19);
                } else {
                    // minPrince is a Float widened to double for binding, and the read side
                    // narrows it back with getFloat. Every float is exactly representable as a
                    // double, so the round trip loses nothing: 4.1f goes in as 4.099999904632568
                    // and comes back as 4.1f.
                    stmt.bindDouble(19, value.getMinPrince());
                }
                if (value.getCover() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getCover());
                }
                if (value.getServiceType() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getServiceType());
                }
                if (value.getPhone() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getPhone());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getEmail());
                }
                if (value.getWeb() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getWeb());
                }
                if (value.getTripadvisor() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getTripadvisor());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getStatus());
                }
                if (value.getTop() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindLong(27, value.getTop());
                }
                if (value.getAds() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindLong(28, value.getAds());
                }
                if (value.getTakeAway() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindLong(29, value.getTakeAway());
                }
                // newInt is a primitive and is always bound, so position 30 is never NULL when
                // written through this adapter. The readers likewise take it with getInt and no
                // null check.
                stmt.bindLong(30, value.getNewInt());
                if (value.getDelivery() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindLong(31, value.getDelivery());
                }
                if (value.getCodPayment() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindLong(32, value.getCodPayment());
                }
                if (value.getPosPayment() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindLong(33, value.getPosPayment());
                }
                if (value.getCartPayment() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindLong(34, value.getCartPayment());
                }
                if (value.getCodPaymentPickUp() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindLong(35, value.getCodPaymentPickUp());
                }
                if (value.getPosPaymentPickUp() == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindLong(36, value.getPosPaymentPickUp());
                }
                if (value.getCartPaymentPickUp() == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindLong(37, value.getCartPaymentPickUp());
                }
                if (value.getFooter() == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindLong(38, value.getFooter());
                }
                if (value.getDeliveryTime() == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindLong(39, value.getDeliveryTime());
                }
                if (value.getDeliveryPrice() == null) {
                    stmt.bindNull(40);
                } else {
                    // deliveryPrice keeps full double precision, unlike minPrince, because both
                    // the bind and the read use the double methods.
                    stmt.bindDouble(40, value.getDeliveryPrice());
                }
                if (value.getPosition() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindLong(41, value.getPosition());
                }
                if (value.getDefaultShippingTrans() == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindDouble(42, value.getDefaultShippingTrans());
                }
                if (value.getWithoutShippingRrderTrans() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindLong(43, value.getWithoutShippingRrderTrans());
                }
                if (value.getOwnTransport() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindLong(44, value.getOwnTransport());
                }
                if (value.getAdded() == null) {
                    stmt.bindNull(45);
                } else {
                    // added is bound with bindLong and read back with getLong, so all 64 bits
                    // survive. A value such as 5000000000, too large for an int, is stored and
                    // returned intact.
                    stmt.bindLong(45, value.getAdded());
                }
                if (value.getModified() == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindLong(46, value.getModified());
                }
                if (value.getOrderTypeAccept() == null) {
                    stmt.bindNull(47);
                } else {
                    stmt.bindLong(47, value.getOrderTypeAccept());
                }
                if (value.getObekt() == null) {
                    stmt.bindNull(48);
                } else {
                    stmt.bindString(48, value.getObekt());
                }
                if (value.getWorkload() == null) {
                    stmt.bindNull(49);
                } else {
                    stmt.bindString(49, value.getWorkload());
                }
                if (value.getAverageTimeMeal() == null) {
                    stmt.bindNull(50);
                } else {
                    stmt.bindLong(50, value.getAverageTimeMeal());
                }
                // title is reached as a field rather than through a getter, so it must stay
                // visible to this package. The read methods assign it the same way.
                if (value.title == null) {
                    stmt.bindNull(51);
                } else {
                    stmt.bindString(51, value.title);
                }
                // cuisinesIds is a whole list stored as text in one column. Its order and contents
                // live only inside that string, so SQL here cannot filter on individual ids.
                final String _tmp_2 = __arrIntConverter.listToJson(value.getCuisinesIds());
                if (_tmp_2 == null) {
                    stmt.bindNull(52);
                } else {
                    stmt.bindString(52, _tmp_2);
                }
                // isPromo is a primitive boolean, so it always becomes 1 or 0 and position 53 is
                // never NULL. Reading turns any non-zero value back into true.
                final int _tmp_3 = value.isPromo() ? 1 : 0;
                stmt.bindLong(53, _tmp_3);
                // cuisineTitles uses its own converter because its elements are strings, not
                // integers. A null converted string becomes SQL NULL.
                final String _tmp_4 = __stringArrConverter.listToJson(value.getCuisineTitles());
                if (_tmp_4 == null) {
                    stmt.bindNull(54);
                } else {
                    stmt.bindString(54, _tmp_4);
                }
                // rating is stored as the converter's text. Position 55 gets NULL only when
                // ratingToJson returns null.
                final String _tmp_5 = __ratingConverter.ratingToJson(value.getRating());
                if (_tmp_5 == null) {
                    stmt.bindNull(55);
                } else {
                    stmt.bindString(55, _tmp_5);
                }
                // isFavourite is a Boolean with three states: null is stored as NULL, true as 1
                // and false as 0. The readers reverse this, so a stored NULL comes back as null,
                // not false.
                final Integer _tmp_6 = value.isFavourite() == null ? null : (value.isFavourite() ? 1 : 0);
                if (_tmp_6 == null) {
                    stmt.bindNull(56);
                } else {
                    stmt.bindLong(56, _tmp_6);
                }
                // isTrack follows the same three-state rule as isFavourite and is bound at
                // position 57.
                final Integer _tmp_7 = value.isTrack() == null ? null : (value.isTrack() ? 1 : 0);
                if (_tmp_7 == null) {
                    stmt.bindNull(57);
                } else {
                    stmt.bindLong(57, _tmp_7);
                }
                if (value.getNextDelivery() == null) {
                    stmt.bindNull(58);
                } else {
                    // nextDelivery fills the last placeholder, 58. The insert string has exactly
                    // this many question marks, so a new column needs both a new placeholder in
                    // the SQL and a new bind call here.
                    stmt.bindLong(58, value.getNextDelivery());
                }
            }
        };
        // Delete adapter: handle acquires its statement, calls bind, executes the DELETE and
        // releases the statement again.
        this.__deletionAdapterOfRestaurant = new EntityDeletionOrUpdateAdapter<Restaurant>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched on dbId only. A Restaurant whose dbId is still 0 matches no
                // stored row unless some row was written with key 0.
                return "DELETE FROM `Restaurant` WHERE `dbId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Restaurant value) {
                // There is only one placeholder, so only dbId is read from the object. Two
                // Restaurant objects with the same dbId delete the same row.
                stmt.bindLong(1, value.getDbId());
            }
        };
        // Update adapter: handle binds all 59 values and runs the UPDATE, in the same acquire,
        // bind, execute and release cycle as the delete adapter.
        this.__updateAdapterOfRestaurant = new EntityDeletionOrUpdateAdapter<Restaurant>(__db) {
            @Override
            public String createQuery() {
                // Sets all 58 columns, dbId included, and matches the row on dbId through a 59th
                // placeholder. OR ABORT means a constraint violation stops the statement and
                // undoes its changes. The exception then leaves update before
                // setTransactionSuccessful, so the surrounding transaction rolls back as well.
                return "UPDATE OR ABORT `Restaurant` SET `dbId` = ?,`id` = ?,`desc` = ?,`slogan` = ?,`openingTime` = ?,`closingTime` = ?,`sinced` = ?,`address` = ?,`pictureUrl` = ?,`deliveries` = ?,`working` = ?,`restaurantTypeId` = ?,`latitude` = ?,`longitude` = ?,`priceRange` = ?,`capacityOutside` = ?,`capacityInside` = ?,`averageBill` = ?,`minPrince` = ?,`cover` = ?,`serviceType` = ?,`phone` = ?,`email` = ?,`web` = ?,`tripadvisor` = ?,`status` = ?,`top` = ?,`ads` = ?,`takeAway` = ?,`newInt` = ?,`delivery` = ?,`codPayment` = ?,`posPayment` = ?,`cartPayment` = ?,`codPaymentPickUp` = ?,`posPaymentPickUp` = ?,`cartPaymentPickUp` = ?,`footer` = ?,`deliveryTime` = ?,`deliveryPrice` = ?,`position` = ?,`defaultShippingTrans` = ?,`withoutShippingRrderTrans` = ?,`ownTransport` = ?,`added` = ?,`modified` = ?,`orderTypeAccept` = ?,`obekt` = ?,`workload` = ?,`averageTimeMeal` = ?,`title` = ?,`cuisinesIds` = ?,`isPromo` = ?,`cuisineTitles` = ?,`rating` = ?,`isFavourite` = ?,`isTrack` = ?,`nextDelivery` = ? WHERE `dbId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Restaurant value) {
                // Positions 1 to 58 follow the same order and the same null handling as the insert
                // adapter's bind. A change to one of these bind methods needs the matching change
                // in the other.
                stmt.bindLong(1, value.getDbId());
                stmt.bindLong(2, value.getId());
                // Text columns in the update follow the same null-to-NULL rule as the insert.
                // Clearing a field in the object and then calling update empties that column in
                // the row.
                if (value.getDesc() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDesc());
                }
                if (value.getSlogan() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSlogan());
                }
                if (value.getOpeningTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getOpeningTime());
                }
                if (value.getClosingTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getClosingTime());
                }
                if (value.getSinced() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSinced());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAddress());
                }
                if (value.getPictureUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPictureUrl());
                }
                // Converted values are computed again on every update, so a changed deliveries map
                // is written back whole. The stored text is replaced, not merged.
                final String _tmp = __mapConverter.mapToJson(value.getDeliveries());
                if (_tmp == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp);
                }
                final String _tmp_1 = __mapConverter.mapToJson(value.getWorking());
                if (_tmp_1 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp_1);
                }
                if (value.getRestaurantTypeId() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.getRestaurantTypeId());
                }
                if (value.getLatitude() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindDouble(13, value.getLatitude());
                }
                if (value.getLongitude() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindDouble(14, value.getLongitude());
                }
                if (value.getPriceRange() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, value.getPriceRange());
                }
                if (value.getCapacityOutside() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getCapacityOutside());
                }
                if (value.getCapacityInside() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getCapacityInside());
                }
                if (value.getAverageBill() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getAverageBill());
                }
                if (value.getMinPrince() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindDouble(19, value.getMinPrince());
                }
                if (value.getCover() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getCover());
                }
                if (value.getServiceType() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getServiceType());
                }
                if (value.getPhone() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getPhone());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getEmail());
                }
                if (value.getWeb() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getWeb());
                }
                if (value.getTripadvisor() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getTripadvisor());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getStatus());
                }
                if (value.getTop() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindLong(27, value.getTop());
                }
                if (value.getAds() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindLong(28, value.getAds());
                }
                if (value.getTakeAway() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindLong(29, value.getTakeAway());
                }
                stmt.bindLong(30, value.getNewInt());
                if (value.getDelivery() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindLong(31, value.getDelivery());
                }
                if (value.getCodPayment() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindLong(32, value.getCodPayment());
                }
                if (value.getPosPayment() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindLong(33, value.getPosPayment());
                }
                if (value.getCartPayment() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindLong(34, value.getCartPayment());
                }
                if (value.getCodPaymentPickUp() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindLong(35, value.getCodPaymentPickUp());
                }
                if (value.getPosPaymentPickUp() == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindLong(36, value.getPosPaymentPickUp());
                }
                if (value.getCartPaymentPickUp() == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindLong(37, value.getCartPaymentPickUp());
                }
                if (value.getFooter() == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindLong(38, value.getFooter());
                }
                if (value.getDeliveryTime() == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindLong(39, value.getDeliveryTime());
                }
                if (value.getDeliveryPrice() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindDouble(40, value.getDeliveryPrice());
                }
                if (value.getPosition() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindLong(41, value.getPosition());
                }
                if (value.getDefaultShippingTrans() == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindDouble(42, value.getDefaultShippingTrans());
                }
                if (value.getWithoutShippingRrderTrans() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindLong(43, value.getWithoutShippingRrderTrans());
                }
                if (value.getOwnTransport() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindLong(44, value.getOwnTransport());
                }
                if (value.getAdded() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindLong(45, value.getAdded());
                }
                if (value.getModified() == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindLong(46, value.getModified());
                }
                if (value.getOrderTypeAccept() == null) {
                    stmt.bindNull(47);
                } else {
                    stmt.bindLong(47, value.getOrderTypeAccept());
                }
                if (value.getObekt() == null) {
                    stmt.bindNull(48);
                } else {
                    stmt.bindString(48, value.getObekt());
                }
                if (value.getWorkload() == null) {
                    stmt.bindNull(49);
                } else {
                    stmt.bindString(49, value.getWorkload());
                }
                if (value.getAverageTimeMeal() == null) {
                    stmt.bindNull(50);
                } else {
                    stmt.bindLong(50, value.getAverageTimeMeal());
                }
                if (value.title == null) {
                    stmt.bindNull(51);
                } else {
                    stmt.bindString(51, value.title);
                }
                final String _tmp_2 = __arrIntConverter.listToJson(value.getCuisinesIds());
                if (_tmp_2 == null) {
                    stmt.bindNull(52);
                } else {
                    stmt.bindString(52, _tmp_2);
                }
                // isPromo always writes 1 or 0 in updates too, so an update cannot leave this
                // column NULL.
                final int _tmp_3 = value.isPromo() ? 1 : 0;
                stmt.bindLong(53, _tmp_3);
                final String _tmp_4 = __stringArrConverter.listToJson(value.getCuisineTitles());
                if (_tmp_4 == null) {
                    stmt.bindNull(54);
                } else {
                    stmt.bindString(54, _tmp_4);
                }
                final String _tmp_5 = __ratingConverter.ratingToJson(value.getRating());
                if (_tmp_5 == null) {
                    stmt.bindNull(55);
                } else {
                    stmt.bindString(55, _tmp_5);
                }
                final Integer _tmp_6 = value.isFavourite() == null ? null : (value.isFavourite() ? 1 : 0);
                if (_tmp_6 == null) {
                    stmt.bindNull(56);
                } else {
                    stmt.bindLong(56, _tmp_6);
                }
                final Integer _tmp_7 = value.isTrack() == null ? null : (value.isTrack() ? 1 : 0);
                if (_tmp_7 == null) {
                    stmt.bindNull(57);
                } else {
                    stmt.bindLong(57, _tmp_7);
                }
                if (value.getNextDelivery() == null) {
                    stmt.bindNull(58);
                } else {
                    stmt.bindLong(58, value.getNextDelivery());
                }
                // The 59th value is the WHERE key, taken from the same getter as position 1, so
                // the row keeps its dbId. No nullif is applied in the update, so a dbId of 0 is
                // compared literally and matches only a row whose key is 0.
                stmt.bindLong(59, value.getDbId());
            }
        };
        // Statement holder for clearTable. Unlike the adapters it has no bind method, because the
        // DELETE takes no parameters.
        this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Without a WHERE clause this removes every Restaurant row in one statement. Rows
                // in Favourites stay, but both joined reads return empty lists until Restaurant is
                // filled again, because each needs a restaurant row to match.
                final String _query = "Delete From Restaurant";
                return _query;
            }
        };
    }

    /**
     * Writes one Restaurant with the insert-or-replace adapter. This method neither returns the
     * dbId the database assigns nor writes it back into the object.
     */
    @Override
    public void insert(final Restaurant restaurant) {
        // Room's check that the caller is not running in a context inherited from a suspending
        // transaction on another thread. It throws rather than letting the call wait on that
        // transaction's connection.
        __db.assertNotSuspendingTransaction();
        // Opens the transaction before the write. When called inside an outer transaction on the
        // same connection, this one nests and nothing is committed until the outermost transaction
        // ends.
        __db.beginTransaction();
        try {
            __insertionAdapterOfRestaurant.insert(restaurant);
            // Reached only if the adapter did not throw. Without this call, endTransaction rolls
            // the insert back.
            __db.setTransactionSuccessful();
        } finally {
            // Runs on both the success and the failure path, so the transaction is always closed.
            // An exception from the insert still reaches the caller after the rollback.
            __db.endTransaction();
        }
    }

    /**
     * Inserts every element in one transaction, so either all rows are written or, if any insert
     * throws, none are. An empty list opens and commits a transaction with no writes. Because of
     * OR REPLACE, a later element with the same key as an earlier one replaces it.
     */
    @Override
    public void insertList(final List<? extends Restaurant> restaurants) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The adapter's list overload acquires the compiled statement once and binds it again
            // for each element, instead of acquiring a statement and opening a transaction per
            // item.
            __insertionAdapterOfRestaurant.insert(restaurants);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes the row whose dbId equals the argument's, inside a transaction that rolls back if
     * the delete throws. Deleting a Restaurant that is not stored changes nothing.
     */
    @Override
    public void delete(final Restaurant restaurant) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle computes the number of deleted rows, but this method discards it, so the
            // caller cannot tell whether anything was removed.
            __deletionAdapterOfRestaurant.handle(restaurant);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Overwrites every stored column of the matching row with the object's current values, so null
     * fields in the object become NULL in the row. It never inserts a missing row.
     */
    @Override
    public void update(final Restaurant restaurant) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The affected-row count from handle is discarded here as well. An update that matched
            // no row looks the same to the caller as one that did.
            __updateAdapterOfRestaurant.handle(restaurant);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Empties the Restaurant table inside a transaction. The shared statement is acquired before
     * the transaction starts and released after it ends, on success and on failure.
     */
    @Override
    public void clearTable() {
        __db.assertNotSuspendingTransaction();
        // acquire hands out the cached compiled statement when no one else holds it. It must be
        // paired with release, which the finally block does.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of removed rows, which this method ignores.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction so the statement goes back to its holder even when the
            // delete throws. Without the release, later calls would find the cached statement
            // still taken and would have to prepare a new one.
            __preparedStmtOfClearTable.release(_stmt);
        }
    }

    /**
     * Returns LiveData instead of a list. Nothing is queried until the LiveData is observed; after
     * that the callable runs again on a background executor each time the Restaurant or Favourites
     * table is invalidated, and each run delivers a fresh list.
     */
    @Override
    public LiveData<List<RestaurantF>> getRestaurants() {
        // LEFT JOIN keeps every restaurant: a row whose id has no match in Favourites still
        // appears, with favouriteID NULL. The alias avoids a clash with the restaurant's own id
        // column. If Favourites holds the same id twice, that restaurant appears twice in the
        // list.
        final String _sql = "SELECT restaurant.*, fav.id AS favouriteID FROM Restaurant AS restaurant LEFT JOIN Favourites AS fav ON restaurant.id = fav.id ";
        // Zero arguments, because the SQL has no placeholders. The same query object serves every
        // run of the callable.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table names tell the invalidation tracker which writes should trigger a new run, and
        // false means the query is not wrapped in a transaction. A table added to the join but not
        // to this array would leave the list stale after writes to that table.
        return __db.getInvalidationTracker().createLiveData(new String[]{"Restaurant","Favourites"}, false, new Callable<List<RestaurantF>>() {
            @Override
            public List<RestaurantF> call() throws Exception {
                // Runs the query with no cancellation signal. The cursor is closed in the finally
                // block whatever happens while rows are mapped.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once per run rather than once per
                    // row. getColumnIndexOrThrow throws an IllegalArgumentException if a name is
                    // missing, so a renamed column fails on the first query instead of reading the
                    // wrong data.
                    final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
                    final int _cursorIndexOfSlogan = CursorUtil.getColumnIndexOrThrow(_cursor, "slogan");
                    final int _cursorIndexOfOpeningTime = CursorUtil.getColumnIndexOrThrow(_cursor, "openingTime");
                    final int _cursorIndexOfClosingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "closingTime");
                    final int _cursorIndexOfSinced = CursorUtil.getColumnIndexOrThrow(_cursor, "sinced");
                    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    final int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureUrl");
                    final int _cursorIndexOfDeliveries = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveries");
                    final int _cursorIndexOfWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "working");
                    final int _cursorIndexOfRestaurantTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "restaurantTypeId");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfPriceRange = CursorUtil.getColumnIndexOrThrow(_cursor, "priceRange");
                    final int _cursorIndexOfCapacityOutside = CursorUtil.getColumnIndexOrThrow(_cursor, "capacityOutside");
                    final int _cursorIndexOfCapacityInside = CursorUtil.getColumnIndexOrThrow(_cursor, "capacityInside");
                    final int _cursorIndexOfAverageBill = CursorUtil.getColumnIndexOrThrow(_cursor, "averageBill");
                    final int _cursorIndexOfMinPrince = CursorUtil.getColumnIndexOrThrow(_cursor, "minPrince");
                    final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
                    final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
                    final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
                    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    final int _cursorIndexOfWeb = CursorUtil.getColumnIndexOrThrow(_cursor, "web");
                    final int _cursorIndexOfTripadvisor = CursorUtil.getColumnIndexOrThrow(_cursor, "tripadvisor");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
                    final int _cursorIndexOfAds = CursorUtil.getColumnIndexOrThrow(_cursor, "ads");
                    final int _cursorIndexOfTakeAway = CursorUtil.getColumnIndexOrThrow(_cursor, "takeAway");
                    final int _cursorIndexOfNewInt = CursorUtil.getColumnIndexOrThrow(_cursor, "newInt");
                    final int _cursorIndexOfDelivery = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery");
                    final int _cursorIndexOfCodPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "codPayment");
                    final int _cursorIndexOfPosPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "posPayment");
                    final int _cursorIndexOfCartPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "cartPayment");
                    final int _cursorIndexOfCodPaymentPickUp = CursorUtil.getColumnIndexOrThrow(_cursor, "codPaymentPickUp");
                    final int _cursorIndexOfPosPaymentPickUp = CursorUtil.getColumnIndexOrThrow(_cursor, "posPaymentPickUp");
                    final int _cursorIndexOfCartPaymentPickUp = CursorUtil.getColumnIndexOrThrow(_cursor, "cartPaymentPickUp");
                    final int _cursorIndexOfFooter = CursorUtil.getColumnIndexOrThrow(_cursor, "footer");
                    final int _cursorIndexOfDeliveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryTime");
                    final int _cursorIndexOfDeliveryPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryPrice");
                    final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                    final int _cursorIndexOfDefaultShippingTrans = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultShippingTrans");
                    final int _cursorIndexOfWithoutShippingRrderTrans = CursorUtil.getColumnIndexOrThrow(_cursor, "withoutShippingRrderTrans");
                    final int _cursorIndexOfOwnTransport = CursorUtil.getColumnIndexOrThrow(_cursor, "ownTransport");
                    final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
                    final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
                    final int _cursorIndexOfOrderTypeAccept = CursorUtil.getColumnIndexOrThrow(_cursor, "orderTypeAccept");
                    final int _cursorIndexOfObekt = CursorUtil.getColumnIndexOrThrow(_cursor, "obekt");
                    final int _cursorIndexOfWorkload = CursorUtil.getColumnIndexOrThrow(_cursor, "workload");
                    final int _cursorIndexOfAverageTimeMeal = CursorUtil.getColumnIndexOrThrow(_cursor, "averageTimeMeal");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfCuisinesIds = CursorUtil.getColumnIndexOrThrow(_cursor, "cuisinesIds");
                    final int _cursorIndexOfPromo = CursorUtil.getColumnIndexOrThrow(_cursor, "isPromo");
                    final int _cursorIndexOfCuisineTitles = CursorUtil.getColumnIndexOrThrow(_cursor, "cuisineTitles");
                    final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
                    final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
                    final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "isTrack");
                    final int _cursorIndexOfNextDelivery = CursorUtil.getColumnIndexOrThrow(_cursor, "nextDelivery");
                    // favouriteID exists only because of the alias in the SELECT. The plain
                    // Restaurant query has no such column, so this lookup appears only in the
                    // joined reads.
                    final int _cursorIndexOfFavouriteID = CursorUtil.getColumnIndexOrThrow(_cursor, "favouriteID");
                    // getCount sizes the list to the number of rows, so it never has to grow while
                    // filling. A result with no rows yields an empty list, never null.
                    final List<RestaurantF> _result = new ArrayList<RestaurantF>(_cursor.getCount());
                    // The cursor starts before the first row, so each pass maps exactly one row
                    // and the loop ends when the rows run out.
                    while(_cursor.moveToNext()) {
                        final RestaurantF _item;
                        _item = new RestaurantF();
                        final int _tmpDbId;
                        // dbId and id are read straight into ints with no null check, so these
                        // columns are treated as always holding a value, and that value must fit
                        // in an int.
                        _tmpDbId = _cursor.getInt(_cursorIndexOfDbId);
                        _item.setDbId(_tmpDbId);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpDesc;
                        // Nullable text columns are checked with isNull before getString, so a
                        // stored NULL becomes a null field and never depends on what getString
                        // returns for NULL.
                        if (_cursor.isNull(_cursorIndexOfDesc)) {
                            _tmpDesc = null;
                        } else {
                            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                        }
                        _item.setDesc(_tmpDesc);
                        final String _tmpSlogan;
                        if (_cursor.isNull(_cursorIndexOfSlogan)) {
                            _tmpSlogan = null;
                        } else {
                            _tmpSlogan = _cursor.getString(_cursorIndexOfSlogan);
                        }
                        _item.setSlogan(_tmpSlogan);
                        final String _tmpOpeningTime;
                        if (_cursor.isNull(_cursorIndexOfOpeningTime)) {
                            _tmpOpeningTime = null;
                        } else {
                            _tmpOpeningTime = _cursor.getString(_cursorIndexOfOpeningTime);
                        }
                        _item.setOpeningTime(_tmpOpeningTime);
                        final String _tmpClosingTime;
                        if (_cursor.isNull(_cursorIndexOfClosingTime)) {
                            _tmpClosingTime = null;
                        } else {
                            _tmpClosingTime = _cursor.getString(_cursorIndexOfClosingTime);
                        }
                        _item.setClosingTime(_tmpClosingTime);
                        final String _tmpSinced;
                        if (_cursor.isNull(_cursorIndexOfSinced)) {
                            _tmpSinced = null;
                        } else {
                            _tmpSinced = _cursor.getString(_cursorIndexOfSinced);
                        }
                        _item.setSinced(_tmpSinced);
                        final String _tmpAddress;
                        if (_cursor.isNull(_cursorIndexOfAddress)) {
                            _tmpAddress = null;
                        } else {
                            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        }
                        _item.setAddress(_tmpAddress);
                        final String _tmpPictureUrl;
                        if (_cursor.isNull(_cursorIndexOfPictureUrl)) {
                            _tmpPictureUrl = null;
                        } else {
                            _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
                        }
                        _item.setPictureUrl(_tmpPictureUrl);
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfDeliveries)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfDeliveries);
                        }
                        // The converter receives the raw text, or null when the column is NULL.
                        // What it returns for null is decided inside MapConverter, and its result
                        // is set on the item unchanged.
                        _item.setDeliveries(__mapConverter.fromString(_tmp));
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfWorking)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfWorking);
                        }
                        _item.setWorking(__mapConverter.fromString(_tmp_1));
                        final Integer _tmpRestaurantTypeId;
                        if (_cursor.isNull(_cursorIndexOfRestaurantTypeId)) {
                            _tmpRestaurantTypeId = null;
                        } else {
                            // Integer columns are checked with isNull first because an int cannot
                            // hold NULL. The check keeps a missing restaurantTypeId as null
                            // instead of whatever getInt would yield.
                            _tmpRestaurantTypeId = _cursor.getInt(_cursorIndexOfRestaurantTypeId);
                        }
                        _item.setRestaurantTypeId(_tmpRestaurantTypeId);
                        final Double _tmpLatitude;
                        if (_cursor.isNull(_cursorIndexOfLatitude)) {
                            _tmpLatitude = null;
                        } else {
                            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        }
                        _item.setLatitude(_tmpLatitude);
                        final Double _tmpLongitude;
                        if (_cursor.isNull(_cursorIndexOfLongitude)) {
                            _tmpLongitude = null;
                        } else {
                            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        }
                        _item.setLongitude(_tmpLongitude);
                        final Integer _tmpPriceRange;
                        if (_cursor.isNull(_cursorIndexOfPriceRange)) {
                            _tmpPriceRange = null;
                        } else {
                            _tmpPriceRange = _cursor.getInt(_cursorIndexOfPriceRange);
                        }
                        _item.setPriceRange(_tmpPriceRange);
                        final Integer _tmpCapacityOutside;
                        if (_cursor.isNull(_cursorIndexOfCapacityOutside)) {
                            _tmpCapacityOutside = null;
                        } else {
                            _tmpCapacityOutside = _cursor.getInt(_cursorIndexOfCapacityOutside);
                        }
                        _item.setCapacityOutside(_tmpCapacityOutside);
                        final String _tmpCapacityInside;
                        if (_cursor.isNull(_cursorIndexOfCapacityInside)) {
                            _tmpCapacityInside = null;
                        } else {
                            _tmpCapacityInside = _cursor.getString(_cursorIndexOfCapacityInside);
                        }
                        _item.setCapacityInside(_tmpCapacityInside);
                        final String _tmpAverageBill;
                        if (_cursor.isNull(_cursorIndexOfAverageBill)) {
                            _tmpAverageBill = null;
                        } else {
                            _tmpAverageBill = _cursor.getString(_cursorIndexOfAverageBill);
                        }
                        _item.setAverageBill(_tmpAverageBill);
                        final Float _tmpMinPrince;
                        if (_cursor.isNull(_cursorIndexOfMinPrince)) {
                            _tmpMinPrince = null;
                        } else {
                            // minPrince is read with getFloat, which narrows the stored double.
                            // The write widened a float, so a value written through this class
                            // comes back exactly.
                            _tmpMinPrince = _cursor.getFloat(_cursorIndexOfMinPrince);
                        }
                        _item.setMinPrince(_tmpMinPrince);
                        final String _tmpCover;
                        if (_cursor.isNull(_cursorIndexOfCover)) {
                            _tmpCover = null;
                        } else {
                            _tmpCover = _cursor.getString(_cursorIndexOfCover);
                        }
                        _item.setCover(_tmpCover);
                        final String _tmpServiceType;
                        if (_cursor.isNull(_cursorIndexOfServiceType)) {
                            _tmpServiceType = null;
                        } else {
                            _tmpServiceType = _cursor.getString(_cursorIndexOfServiceType);
                        }
                        _item.setServiceType(_tmpServiceType);
                        final String _tmpPhone;
                        if (_cursor.isNull(_cursorIndexOfPhone)) {
                            _tmpPhone = null;
                        } else {
                            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                        }
                        _item.setPhone(_tmpPhone);
                        final String _tmpEmail;
                        if (_cursor.isNull(_cursorIndexOfEmail)) {
                            _tmpEmail = null;
                        } else {
                            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                        }
                        _item.setEmail(_tmpEmail);
                        final String _tmpWeb;
                        if (_cursor.isNull(_cursorIndexOfWeb)) {
                            _tmpWeb = null;
                        } else {
                            _tmpWeb = _cursor.getString(_cursorIndexOfWeb);
                        }
                        _item.setWeb(_tmpWeb);
                        final String _tmpTripadvisor;
                        if (_cursor.isNull(_cursorIndexOfTripadvisor)) {
                            _tmpTripadvisor = null;
                        } else {
                            _tmpTripadvisor = _cursor.getString(_cursorIndexOfTripadvisor);
                        }
                        _item.setTripadvisor(_tmpTripadvisor);
                        final String _tmpStatus;
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _tmpStatus = null;
                        } else {
                            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        }
                        _item.setStatus(_tmpStatus);
                        final Integer _tmpTop;
                        if (_cursor.isNull(_cursorIndexOfTop)) {
                            _tmpTop = null;
                        } else {
                            _tmpTop = _cursor.getInt(_cursorIndexOfTop);
                        }
                        _item.setTop(_tmpTop);
                        final Integer _tmpAds;
                        if (_cursor.isNull(_cursorIndexOfAds)) {
                            _tmpAds = null;
                        } else {
                            _tmpAds = _cursor.getInt(_cursorIndexOfAds);
                        }
                        _item.setAds(_tmpAds);
                        final Integer _tmpTakeAway;
                        if (_cursor.isNull(_cursorIndexOfTakeAway)) {
                            _tmpTakeAway = null;
                        } else {
                            _tmpTakeAway = _cursor.getInt(_cursorIndexOfTakeAway);
                        }
                        _item.setTakeAway(_tmpTakeAway);
                        final int _tmpNewInt;
                        // newInt has no null branch on read, matching the write side, where it is
                        // always bound.
                        _tmpNewInt = _cursor.getInt(_cursorIndexOfNewInt);
                        _item.setNewInt(_tmpNewInt);
                        final Integer _tmpDelivery;
                        if (_cursor.isNull(_cursorIndexOfDelivery)) {
                            _tmpDelivery = null;
                        } else {
                            _tmpDelivery = _cursor.getInt(_cursorIndexOfDelivery);
                        }
                        _item.setDelivery(_tmpDelivery);
                        final Integer _tmpCodPayment;
                        if (_cursor.isNull(_cursorIndexOfCodPayment)) {
                            _tmpCodPayment = null;
                        } else {
                            _tmpCodPayment = _cursor.getInt(_cursorIndexOfCodPayment);
                        }
                        _item.setCodPayment(_tmpCodPayment);
                        final Integer _tmpPosPayment;
                        if (_cursor.isNull(_cursorIndexOfPosPayment)) {
                            _tmpPosPayment = null;
                        } else {
                            _tmpPosPayment = _cursor.getInt(_cursorIndexOfPosPayment);
                        }
                        _item.setPosPayment(_tmpPosPayment);
                        final Integer _tmpCartPayment;
                        if (_cursor.isNull(_cursorIndexOfCartPayment)) {
                            _tmpCartPayment = null;
                        } else {
                            _tmpCartPayment = _cursor.getInt(_cursorIndexOfCartPayment);
                        }
                        _item.setCartPayment(_tmpCartPayment);
                        final Integer _tmpCodPaymentPickUp;
                        if (_cursor.isNull(_cursorIndexOfCodPaymentPickUp)) {
                            _tmpCodPaymentPickUp = null;
                        } else {
                            _tmpCodPaymentPickUp = _cursor.getInt(_cursorIndexOfCodPaymentPickUp);
                        }
                        _item.setCodPaymentPickUp(_tmpCodPaymentPickUp);
                        final Integer _tmpPosPaymentPickUp;
                        if (_cursor.isNull(_cursorIndexOfPosPaymentPickUp)) {
                            _tmpPosPaymentPickUp = null;
                        } else {
                            _tmpPosPaymentPickUp = _cursor.getInt(_cursorIndexOfPosPaymentPickUp);
                        }
                        _item.setPosPaymentPickUp(_tmpPosPaymentPickUp);
                        final Integer _tmpCartPaymentPickUp;
                        if (_cursor.isNull(_cursorIndexOfCartPaymentPickUp)) {
                            _tmpCartPaymentPickUp = null;
                        } else {
                            _tmpCartPaymentPickUp = _cursor.getInt(_cursorIndexOfCartPaymentPickUp);
                        }
                        _item.setCartPaymentPickUp(_tmpCartPaymentPickUp);
                        final Integer _tmpFooter;
                        if (_cursor.isNull(_cursorIndexOfFooter)) {
                            _tmpFooter = null;
                        } else {
                            _tmpFooter = _cursor.getInt(_cursorIndexOfFooter);
                        }
                        _item.setFooter(_tmpFooter);
                        final Integer _tmpDeliveryTime;
                        if (_cursor.isNull(_cursorIndexOfDeliveryTime)) {
                            _tmpDeliveryTime = null;
                        } else {
                            _tmpDeliveryTime = _cursor.getInt(_cursorIndexOfDeliveryTime);
                        }
                        _item.setDeliveryTime(_tmpDeliveryTime);
                        final Double _tmpDeliveryPrice;
                        if (_cursor.isNull(_cursorIndexOfDeliveryPrice)) {
                            _tmpDeliveryPrice = null;
                        } else {
                            _tmpDeliveryPrice = _cursor.getDouble(_cursorIndexOfDeliveryPrice);
                        }
                        _item.setDeliveryPrice(_tmpDeliveryPrice);
                        final Integer _tmpPosition;
                        if (_cursor.isNull(_cursorIndexOfPosition)) {
                            _tmpPosition = null;
                        } else {
                            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                        }
                        _item.setPosition(_tmpPosition);
                        final Double _tmpDefaultShippingTrans;
                        if (_cursor.isNull(_cursorIndexOfDefaultShippingTrans)) {
                            _tmpDefaultShippingTrans = null;
                        } else {
                            _tmpDefaultShippingTrans = _cursor.getDouble(_cursorIndexOfDefaultShippingTrans);
                        }
                        _item.setDefaultShippingTrans(_tmpDefaultShippingTrans);
                        final Integer _tmpWithoutShippingRrderTrans;
                        if (_cursor.isNull(_cursorIndexOfWithoutShippingRrderTrans)) {
                            _tmpWithoutShippingRrderTrans = null;
                        } else {
                            _tmpWithoutShippingRrderTrans = _cursor.getInt(_cursorIndexOfWithoutShippingRrderTrans);
                        }
                        _item.setWithoutShippingRrderTrans(_tmpWithoutShippingRrderTrans);
                        final Integer _tmpOwnTransport;
                        if (_cursor.isNull(_cursorIndexOfOwnTransport)) {
                            _tmpOwnTransport = null;
                        } else {
                            _tmpOwnTransport = _cursor.getInt(_cursorIndexOfOwnTransport);
                        }
                        _item.setOwnTransport(_tmpOwnTransport);
                        final Long _tmpAdded;
                        if (_cursor.isNull(_cursorIndexOfAdded)) {
                            _tmpAdded = null;
                        } else {
                            // added and modified come back as Long via getLong, so a value such as
                            // 5000000000 keeps all its digits, which an int read would not.
                            _tmpAdded = _cursor.getLong(_cursorIndexOfAdded);
                        }
                        _item.setAdded(_tmpAdded);
                        final Long _tmpModified;
                        if (_cursor.isNull(_cursorIndexOfModified)) {
                            _tmpModified = null;
                        } else {
                            _tmpModified = _cursor.getLong(_cursorIndexOfModified);
                        }
                        _item.setModified(_tmpModified);
                        final Integer _tmpOrderTypeAccept;
                        if (_cursor.isNull(_cursorIndexOfOrderTypeAccept)) {
                            _tmpOrderTypeAccept = null;
                        } else {
                            _tmpOrderTypeAccept = _cursor.getInt(_cursorIndexOfOrderTypeAccept);
                        }
                        _item.setOrderTypeAccept(_tmpOrderTypeAccept);
                        final String _tmpObekt;
                        if (_cursor.isNull(_cursorIndexOfObekt)) {
                            _tmpObekt = null;
                        } else {
                            _tmpObekt = _cursor.getString(_cursorIndexOfObekt);
                        }
                        _item.setObekt(_tmpObekt);
                        final String _tmpWorkload;
                        if (_cursor.isNull(_cursorIndexOfWorkload)) {
                            _tmpWorkload = null;
                        } else {
                            _tmpWorkload = _cursor.getString(_cursorIndexOfWorkload);
                        }
                        _item.setWorkload(_tmpWorkload);
                        final Integer _tmpAverageTimeMeal;
                        if (_cursor.isNull(_cursorIndexOfAverageTimeMeal)) {
                            _tmpAverageTimeMeal = null;
                        } else {
                            _tmpAverageTimeMeal = _cursor.getInt(_cursorIndexOfAverageTimeMeal);
                        }
                        _item.setAverageTimeMeal(_tmpAverageTimeMeal);
                        // title is assigned as a field directly, matching how the bind methods
                        // read it.
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _item.title = null;
                        } else {
                            _item.title = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfCuisinesIds)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfCuisinesIds);
                        }
                        // cuisinesIds is parsed by jsonToList, the reverse of the listToJson used
                        // by both bind methods. A NULL column reaches the converter as null.
                        _item.setCuisinesIds(__arrIntConverter.jsonToList(_tmp_2));
                        final boolean _tmpIsPromo;
                        final int _tmp_3;
                        // isPromo has no null branch: the stored value is compared with 0, so 1
                        // gives true, and any other non-zero value, say 2, would also give true.
                        _tmp_3 = _cursor.getInt(_cursorIndexOfPromo);
                        _tmpIsPromo = _tmp_3 != 0;
                        _item.setPromo(_tmpIsPromo);
                        final String _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfCuisineTitles)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getString(_cursorIndexOfCuisineTitles);
                        }
                        // Each text column must be read with the converter that wrote it:
                        // cuisineTitles with StringArrConverter, cuisinesIds with ArrIntConverter.
                        _item.setCuisineTitles(__stringArrConverter.jsonToList(_tmp_4));
                        final String _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfRating)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getString(_cursorIndexOfRating);
                        }
                        // rating is rebuilt from its text by jsonToRating. A NULL column passes
                        // null to the converter.
                        _item.setRating(__ratingConverter.jsonToRating(_tmp_5));
                        final Boolean _tmpIsFavourite;
                        final Integer _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfFavourite)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getInt(_cursorIndexOfFavourite);
                        }
                        // The nullable Integer keeps three states apart: NULL becomes null, 0
                        // becomes false and any other value true. This reverses the three-way
                        // bind.
                        _tmpIsFavourite = _tmp_6 == null ? null : _tmp_6 != 0;
                        _item.setFavourite(_tmpIsFavourite);
                        final Boolean _tmpIsTrack;
                        final Integer _tmp_7;
                        if (_cursor.isNull(_cursorIndexOfTrack)) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _cursor.getInt(_cursorIndexOfTrack);
                        }
                        _tmpIsTrack = _tmp_7 == null ? null : _tmp_7 != 0;
                        _item.setTrack(_tmpIsTrack);
                        final Long _tmpNextDelivery;
                        if (_cursor.isNull(_cursorIndexOfNextDelivery)) {
                            _tmpNextDelivery = null;
                        } else {
                            _tmpNextDelivery = _cursor.getLong(_cursorIndexOfNextDelivery);
                        }
                        // nextDelivery is read with getLong after a null check, matching the
                        // bindLong or bindNull on write.
                        _item.setNextDelivery(_tmpNextDelivery);
                        final String _tmpFavouriteID;
                        if (_cursor.isNull(_cursorIndexOfFavouriteID)) {
                            _tmpFavouriteID = null;
                        } else {
                            // favouriteID is read as text whatever the stored type of
                            // Favourites.id, so an integer 42 there reads as "42". It is NULL, and
                            // so null here, for every restaurant with no matching Favourites row.
                            _tmpFavouriteID = _cursor.getString(_cursorIndexOfFavouriteID);
                        }
                        _item.setFavouriteID(_tmpFavouriteID);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when a converter throws partway
                    // through a row. The exception then leaves call and the partly built list is
                    // dropped.
                    _cursor.close();
                }
            }
            // The pooled query is returned only when this callable is garbage-collected, because
            // the LiveData may run it any number of times and uses the same query object each
            // time.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Synchronous read of every Restaurant row with no join, so favourite state here comes only
     * from the stored isFavourite column. It runs on the caller's thread and returns an empty list
     * when the table is empty.
     */
    @Override
    public List<Restaurant> getListRestaurants() {
        // There is no ORDER BY, so the list follows whatever order SQLite returns rows in. Callers
        // that need a stable order must sort.
        final String _sql = "Select * from Restaurant";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Checked before the query runs, so a call from a suspending transaction's inherited
        // context throws before any cursor is opened.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The same lookups as the joined reads, minus favouriteID. Select * returns only the
            // Restaurant columns, so every name listed must exist in that table or the method
            // throws.
            final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            final int _cursorIndexOfSlogan = CursorUtil.getColumnIndexOrThrow(_cursor, "slogan");
            final int _cursorIndexOfOpeningTime = CursorUtil.getColumnIndexOrThrow(_cursor, "openingTime");
            final int _cursorIndexOfClosingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "closingTime");
            final int _cursorIndexOfSinced = CursorUtil.getColumnIndexOrThrow(_cursor, "sinced");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureUrl");
            final int _cursorIndexOfDeliveries = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveries");
            final int _cursorIndexOfWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "working");
            final int _cursorIndexOfRestaurantTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "restaurantTypeId");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfPriceRange = CursorUtil.getColumnIndexOrThrow(_cursor, "priceRange");
            final int _cursorIndexOfCapacityOutside = CursorUtil.getColumnIndexOrThrow(_cursor, "capacityOutside");
            final int _cursorIndexOfCapacityInside = CursorUtil.getColumnIndexOrThrow(_cursor, "capacityInside");
            final int _cursorIndexOfAverageBill = CursorUtil.getColumnIndexOrThrow(_cursor, "averageBill");
            final int _cursorIndexOfMinPrince = CursorUtil.getColumnIndexOrThrow(_cursor, "minPrince");
            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfWeb = CursorUtil.getColumnIndexOrThrow(_cursor, "web");
            final int _cursorIndexOfTripadvisor = CursorUtil.getColumnIndexOrThrow(_cursor, "tripadvisor");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
            final int _cursorIndexOfAds = CursorUtil.getColumnIndexOrThrow(_cursor, "ads");
            final int _cursorIndexOfTakeAway = CursorUtil.getColumnIndexOrThrow(_cursor, "takeAway");
            final int _cursorIndexOfNewInt = CursorUtil.getColumnIndexOrThrow(_cursor, "newInt");
            final int _cursorIndexOfDelivery = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery");
            final int _cursorIndexOfCodPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "codPayment");
            final int _cursorIndexOfPosPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "posPayment");
            final int _cursorIndexOfCartPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "cartPayment");
            final int _cursorIndexOfCodPaymentPickUp = CursorUtil.getColumnIndexOrThrow(_cursor, "codPaymentPickUp");
            final int _cursorIndexOfPosPaymentPickUp = CursorUtil.getColumnIndexOrThrow(_cursor, "posPaymentPickUp");
            final int _cursorIndexOfCartPaymentPickUp = CursorUtil.getColumnIndexOrThrow(_cursor, "cartPaymentPickUp");
            final int _cursorIndexOfFooter = CursorUtil.getColumnIndexOrThrow(_cursor, "footer");
            final int _cursorIndexOfDeliveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryTime");
            final int _cursorIndexOfDeliveryPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryPrice");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfDefaultShippingTrans = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultShippingTrans");
            final int _cursorIndexOfWithoutShippingRrderTrans = CursorUtil.getColumnIndexOrThrow(_cursor, "withoutShippingRrderTrans");
            final int _cursorIndexOfOwnTransport = CursorUtil.getColumnIndexOrThrow(_cursor, "ownTransport");
            final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
            final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
            final int _cursorIndexOfOrderTypeAccept = CursorUtil.getColumnIndexOrThrow(_cursor, "orderTypeAccept");
            final int _cursorIndexOfObekt = CursorUtil.getColumnIndexOrThrow(_cursor, "obekt");
            final int _cursorIndexOfWorkload = CursorUtil.getColumnIndexOrThrow(_cursor, "workload");
            final int _cursorIndexOfAverageTimeMeal = CursorUtil.getColumnIndexOrThrow(_cursor, "averageTimeMeal");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfCuisinesIds = CursorUtil.getColumnIndexOrThrow(_cursor, "cuisinesIds");
            final int _cursorIndexOfPromo = CursorUtil.getColumnIndexOrThrow(_cursor, "isPromo");
            final int _cursorIndexOfCuisineTitles = CursorUtil.getColumnIndexOrThrow(_cursor, "cuisineTitles");
            final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
            final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
            final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "isTrack");
            final int _cursorIndexOfNextDelivery = CursorUtil.getColumnIndexOrThrow(_cursor, "nextDelivery");
            // The list is sized to the row count and returned even when empty, so callers never
            // receive null from this method.
            final List<Restaurant> _result = new ArrayList<Restaurant>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Restaurant _item;
                _item = new Restaurant();
                final int _tmpDbId;
                _tmpDbId = _cursor.getInt(_cursorIndexOfDbId);
                _item.setDbId(_tmpDbId);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpDesc;
                if (_cursor.isNull(_cursorIndexOfDesc)) {
                    _tmpDesc = null;
                } else {
                    _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                }
                _item.setDesc(_tmpDesc);
                final String _tmpSlogan;
                if (_cursor.isNull(_cursorIndexOfSlogan)) {
                    _tmpSlogan = null;
                } else {
                    _tmpSlogan = _cursor.getString(_cursorIndexOfSlogan);
                }
                _item.setSlogan(_tmpSlogan);
                final String _tmpOpeningTime;
                if (_cursor.isNull(_cursorIndexOfOpeningTime)) {
                    _tmpOpeningTime = null;
                } else {
                    _tmpOpeningTime = _cursor.getString(_cursorIndexOfOpeningTime);
                }
                _item.setOpeningTime(_tmpOpeningTime);
                final String _tmpClosingTime;
                if (_cursor.isNull(_cursorIndexOfClosingTime)) {
                    _tmpClosingTime = null;
                } else {
                    _tmpClosingTime = _cursor.getString(_cursorIndexOfClosingTime);
                }
                _item.setClosingTime(_tmpClosingTime);
                final String _tmpSinced;
                if (_cursor.isNull(_cursorIndexOfSinced)) {
                    _tmpSinced = null;
                } else {
                    _tmpSinced = _cursor.getString(_cursorIndexOfSinced);
                }
                _item.setSinced(_tmpSinced);
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.setAddress(_tmpAddress);
                final String _tmpPictureUrl;
                if (_cursor.isNull(_cursorIndexOfPictureUrl)) {
                    _tmpPictureUrl = null;
                } else {
                    _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
                }
                _item.setPictureUrl(_tmpPictureUrl);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDeliveries)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDeliveries);
                }
                // deliveries and working are parsed the same way as in the joined reads.
                // fromString gets back the text that mapToJson produced when the insert adapter
                // wrote the row.
                _item.setDeliveries(__mapConverter.fromString(_tmp));
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfWorking)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfWorking);
                }
                _item.setWorking(__mapConverter.fromString(_tmp_1));
                final Integer _tmpRestaurantTypeId;
                if (_cursor.isNull(_cursorIndexOfRestaurantTypeId)) {
                    _tmpRestaurantTypeId = null;
                } else {
                    _tmpRestaurantTypeId = _cursor.getInt(_cursorIndexOfRestaurantTypeId);
                }
                _item.setRestaurantTypeId(_tmpRestaurantTypeId);
                final Double _tmpLatitude;
                if (_cursor.isNull(_cursorIndexOfLatitude)) {
                    _tmpLatitude = null;
                } else {
                    _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                }
                _item.setLatitude(_tmpLatitude);
                final Double _tmpLongitude;
                if (_cursor.isNull(_cursorIndexOfLongitude)) {
                    _tmpLongitude = null;
                } else {
                    _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                }
                _item.setLongitude(_tmpLongitude);
                final Integer _tmpPriceRange;
                if (_cursor.isNull(_cursorIndexOfPriceRange)) {
                    _tmpPriceRange = null;
                } else {
                    _tmpPriceRange = _cursor.getInt(_cursorIndexOfPriceRange);
                }
                _item.setPriceRange(_tmpPriceRange);
                final Integer _tmpCapacityOutside;
                if (_cursor.isNull(_cursorIndexOfCapacityOutside)) {
                    _tmpCapacityOutside = null;
                } else {
                    _tmpCapacityOutside = _cursor.getInt(_cursorIndexOfCapacityOutside);
                }
                _item.setCapacityOutside(_tmpCapacityOutside);
                final String _tmpCapacityInside;
                if (_cursor.isNull(_cursorIndexOfCapacityInside)) {
                    _tmpCapacityInside = null;
                } else {
                    _tmpCapacityInside = _cursor.getString(_cursorIndexOfCapacityInside);
                }
                _item.setCapacityInside(_tmpCapacityInside);
                final String _tmpAverageBill;
                if (_cursor.isNull(_cursorIndexOfAverageBill)) {
                    _tmpAverageBill = null;
                } else {
                    _tmpAverageBill = _cursor.getString(_cursorIndexOfAverageBill);
                }
                _item.setAverageBill(_tmpAverageBill);
                final Float _tmpMinPrince;
                if (_cursor.isNull(_cursorIndexOfMinPrince)) {
                    _tmpMinPrince = null;
                } else {
                    _tmpMinPrince = _cursor.getFloat(_cursorIndexOfMinPrince);
                }
                _item.setMinPrince(_tmpMinPrince);
                final String _tmpCover;
                if (_cursor.isNull(_cursorIndexOfCover)) {
                    _tmpCover = null;
                } else {
                    _tmpCover = _cursor.getString(_cursorIndexOfCover);
                }
                _item.setCover(_tmpCover);
                final String _tmpServiceType;
                if (_cursor.isNull(_cursorIndexOfServiceType)) {
                    _tmpServiceType = null;
                } else {
                    _tmpServiceType = _cursor.getString(_cursorIndexOfServiceType);
                }
                _item.setServiceType(_tmpServiceType);
                final String _tmpPhone;
                if (_cursor.isNull(_cursorIndexOfPhone)) {
                    _tmpPhone = null;
                } else {
                    _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                }
                _item.setPhone(_tmpPhone);
                final String _tmpEmail;
                if (_cursor.isNull(_cursorIndexOfEmail)) {
                    _tmpEmail = null;
                } else {
                    _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                }
                _item.setEmail(_tmpEmail);
                final String _tmpWeb;
                if (_cursor.isNull(_cursorIndexOfWeb)) {
                    _tmpWeb = null;
                } else {
                    _tmpWeb = _cursor.getString(_cursorIndexOfWeb);
                }
                _item.setWeb(_tmpWeb);
                final String _tmpTripadvisor;
                if (_cursor.isNull(_cursorIndexOfTripadvisor)) {
                    _tmpTripadvisor = null;
                } else {
                    _tmpTripadvisor = _cursor.getString(_cursorIndexOfTripadvisor);
                }
                _item.setTripadvisor(_tmpTripadvisor);
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                _item.setStatus(_tmpStatus);
                final Integer _tmpTop;
                if (_cursor.isNull(_cursorIndexOfTop)) {
                    _tmpTop = null;
                } else {
                    _tmpTop = _cursor.getInt(_cursorIndexOfTop);
                }
                _item.setTop(_tmpTop);
                final Integer _tmpAds;
                if (_cursor.isNull(_cursorIndexOfAds)) {
                    _tmpAds = null;
                } else {
                    _tmpAds = _cursor.getInt(_cursorIndexOfAds);
                }
                _item.setAds(_tmpAds);
                final Integer _tmpTakeAway;
                if (_cursor.isNull(_cursorIndexOfTakeAway)) {
                    _tmpTakeAway = null;
                } else {
                    _tmpTakeAway = _cursor.getInt(_cursorIndexOfTakeAway);
                }
                _item.setTakeAway(_tmpTakeAway);
                final int _tmpNewInt;
                _tmpNewInt = _cursor.getInt(_cursorIndexOfNewInt);
                _item.setNewInt(_tmpNewInt);
                final Integer _tmpDelivery;
                if (_cursor.isNull(_cursorIndexOfDelivery)) {
                    _tmpDelivery = null;
                } else {
                    _tmpDelivery = _cursor.getInt(_cursorIndexOfDelivery);
                }
                _item.setDelivery(_tmpDelivery);
                final Integer _tmpCodPayment;
                if (_cursor.isNull(_cursorIndexOfCodPayment)) {
                    _tmpCodPayment = null;
                } else {
                    _tmpCodPayment = _cursor.getInt(_cursorIndexOfCodPayment);
                }
                _item.setCodPayment(_tmpCodPayment);
                final Integer _tmpPosPayment;
                if (_cursor.isNull(_cursorIndexOfPosPayment)) {
                    _tmpPosPayment = null;
                } else {
                    _tmpPosPayment = _cursor.getInt(_cursorIndexOfPosPayment);
                }
                _item.setPosPayment(_tmpPosPayment);
                final Integer _tmpCartPayment;
                if (_cursor.isNull(_cursorIndexOfCartPayment)) {
                    _tmpCartPayment = null;
                } else {
                    _tmpCartPayment = _cursor.getInt(_cursorIndexOfCartPayment);
                }
                _item.setCartPayment(_tmpCartPayment);
                final Integer _tmpCodPaymentPickUp;
                if (_cursor.isNull(_cursorIndexOfCodPaymentPickUp)) {
                    _tmpCodPaymentPickUp = null;
                } else {
                    _tmpCodPaymentPickUp = _cursor.getInt(_cursorIndexOfCodPaymentPickUp);
                }
                _item.setCodPaymentPickUp(_tmpCodPaymentPickUp);
                final Integer _tmpPosPaymentPickUp;
                if (_cursor.isNull(_cursorIndexOfPosPaymentPickUp)) {
                    _tmpPosPaymentPickUp = null;
                } else {
                    _tmpPosPaymentPickUp = _cursor.getInt(_cursorIndexOfPosPaymentPickUp);
                }
                _item.setPosPaymentPickUp(_tmpPosPaymentPickUp);
                final Integer _tmpCartPaymentPickUp;
                if (_cursor.isNull(_cursorIndexOfCartPaymentPickUp)) {
                    _tmpCartPaymentPickUp = null;
                } else {
                    _tmpCartPaymentPickUp = _cursor.getInt(_cursorIndexOfCartPaymentPickUp);
                }
                _item.setCartPaymentPickUp(_tmpCartPaymentPickUp);
                final Integer _tmpFooter;
                if (_cursor.isNull(_cursorIndexOfFooter)) {
                    _tmpFooter = null;
                } else {
                    _tmpFooter = _cursor.getInt(_cursorIndexOfFooter);
                }
                _item.setFooter(_tmpFooter);
                final Integer _tmpDeliveryTime;
                if (_cursor.isNull(_cursorIndexOfDeliveryTime)) {
                    _tmpDeliveryTime = null;
                } else {
                    _tmpDeliveryTime = _cursor.getInt(_cursorIndexOfDeliveryTime);
                }
                _item.setDeliveryTime(_tmpDeliveryTime);
                final Double _tmpDeliveryPrice;
                if (_cursor.isNull(_cursorIndexOfDeliveryPrice)) {
                    _tmpDeliveryPrice = null;
                } else {
                    _tmpDeliveryPrice = _cursor.getDouble(_cursorIndexOfDeliveryPrice);
                }
                _item.setDeliveryPrice(_tmpDeliveryPrice);
                final Integer _tmpPosition;
                if (_cursor.isNull(_cursorIndexOfPosition)) {
                    _tmpPosition = null;
                } else {
                    _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                }
                _item.setPosition(_tmpPosition);
                final Double _tmpDefaultShippingTrans;
                if (_cursor.isNull(_cursorIndexOfDefaultShippingTrans)) {
                    _tmpDefaultShippingTrans = null;
                } else {
                    _tmpDefaultShippingTrans = _cursor.getDouble(_cursorIndexOfDefaultShippingTrans);
                }
                _item.setDefaultShippingTrans(_tmpDefaultShippingTrans);
                final Integer _tmpWithoutShippingRrderTrans;
                if (_cursor.isNull(_cursorIndexOfWithoutShippingRrderTrans)) {
                    _tmpWithoutShippingRrderTrans = null;
                } else {
                    _tmpWithoutShippingRrderTrans = _cursor.getInt(_cursorIndexOfWithoutShippingRrderTrans);
                }
                _item.setWithoutShippingRrderTrans(_tmpWithoutShippingRrderTrans);
                final Integer _tmpOwnTransport;
                if (_cursor.isNull(_cursorIndexOfOwnTransport)) {
                    _tmpOwnTransport = null;
                } else {
                    _tmpOwnTransport = _cursor.getInt(_cursorIndexOfOwnTransport);
                }
                _item.setOwnTransport(_tmpOwnTransport);
                final Long _tmpAdded;
                if (_cursor.isNull(_cursorIndexOfAdded)) {
                    _tmpAdded = null;
                } else {
                    _tmpAdded = _cursor.getLong(_cursorIndexOfAdded);
                }
                _item.setAdded(_tmpAdded);
                final Long _tmpModified;
                if (_cursor.isNull(_cursorIndexOfModified)) {
                    _tmpModified = null;
                } else {
                    _tmpModified = _cursor.getLong(_cursorIndexOfModified);
                }
                _item.setModified(_tmpModified);
                final Integer _tmpOrderTypeAccept;
                if (_cursor.isNull(_cursorIndexOfOrderTypeAccept)) {
                    _tmpOrderTypeAccept = null;
                } else {
                    _tmpOrderTypeAccept = _cursor.getInt(_cursorIndexOfOrderTypeAccept);
                }
                _item.setOrderTypeAccept(_tmpOrderTypeAccept);
                final String _tmpObekt;
                if (_cursor.isNull(_cursorIndexOfObekt)) {
                    _tmpObekt = null;
                } else {
                    _tmpObekt = _cursor.getString(_cursorIndexOfObekt);
                }
                _item.setObekt(_tmpObekt);
                final String _tmpWorkload;
                if (_cursor.isNull(_cursorIndexOfWorkload)) {
                    _tmpWorkload = null;
                } else {
                    _tmpWorkload = _cursor.getString(_cursorIndexOfWorkload);
                }
                _item.setWorkload(_tmpWorkload);
                final Integer _tmpAverageTimeMeal;
                if (_cursor.isNull(_cursorIndexOfAverageTimeMeal)) {
                    _tmpAverageTimeMeal = null;
                } else {
                    _tmpAverageTimeMeal = _cursor.getInt(_cursorIndexOfAverageTimeMeal);
                }
                _item.setAverageTimeMeal(_tmpAverageTimeMeal);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfCuisinesIds)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfCuisinesIds);
                }
                _item.setCuisinesIds(__arrIntConverter.jsonToList(_tmp_2));
                final boolean _tmpIsPromo;
                final int _tmp_3;
                // The raw isPromo value is read without a null check, because both bind methods
                // write 1 or 0 into this column.
                _tmp_3 = _cursor.getInt(_cursorIndexOfPromo);
                _tmpIsPromo = _tmp_3 != 0;
                _item.setPromo(_tmpIsPromo);
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCuisineTitles)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfCuisineTitles);
                }
                _item.setCuisineTitles(__stringArrConverter.jsonToList(_tmp_4));
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfRating)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getString(_cursorIndexOfRating);
                }
                _item.setRating(__ratingConverter.jsonToRating(_tmp_5));
                final Boolean _tmpIsFavourite;
                final Integer _tmp_6;
                if (_cursor.isNull(_cursorIndexOfFavourite)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getInt(_cursorIndexOfFavourite);
                }
                // isFavourite here is only the stored column. This query has no Favourites join,
                // so the value does not reflect whether the restaurant's id is in that table.
                _tmpIsFavourite = _tmp_6 == null ? null : _tmp_6 != 0;
                _item.setFavourite(_tmpIsFavourite);
                final Boolean _tmpIsTrack;
                final Integer _tmp_7;
                if (_cursor.isNull(_cursorIndexOfTrack)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getInt(_cursorIndexOfTrack);
                }
                _tmpIsTrack = _tmp_7 == null ? null : _tmp_7 != 0;
                _item.setTrack(_tmpIsTrack);
                final Long _tmpNextDelivery;
                if (_cursor.isNull(_cursorIndexOfNextDelivery)) {
                    _tmpNextDelivery = null;
                } else {
                    _tmpNextDelivery = _cursor.getLong(_cursorIndexOfNextDelivery);
                }
                _item.setNextDelivery(_tmpNextDelivery);
                // Each item is a new Restaurant, so changing one returned object affects neither
                // the others nor the database until it is passed to update or insert.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and the acquired query are both released on every exit path. Unlike the
            // LiveData read, this query is used once, so it can go back to the pool at once.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Synchronous read of only the restaurants that have a row in Favourites, returned as
     * RestaurantF with favouriteID filled in. An empty Favourites table gives an empty list.
     */
    @Override
    public List<RestaurantF> getOnlyFavourites() {
        // INNER JOIN drops restaurants without a matching Favourites id, and Favourites ids with
        // no restaurant are dropped too. A restaurant whose id appears twice in Favourites is
        // returned twice.
        final String _sql = "SELECT rest.*, fav.id AS favouriteID FROM Restaurant AS rest INNER JOIN Favourites AS fav ON rest.id = fav.id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            final int _cursorIndexOfSlogan = CursorUtil.getColumnIndexOrThrow(_cursor, "slogan");
            final int _cursorIndexOfOpeningTime = CursorUtil.getColumnIndexOrThrow(_cursor, "openingTime");
            final int _cursorIndexOfClosingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "closingTime");
            final int _cursorIndexOfSinced = CursorUtil.getColumnIndexOrThrow(_cursor, "sinced");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureUrl");
            final int _cursorIndexOfDeliveries = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveries");
            final int _cursorIndexOfWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "working");
            final int _cursorIndexOfRestaurantTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "restaurantTypeId");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfPriceRange = CursorUtil.getColumnIndexOrThrow(_cursor, "priceRange");
            final int _cursorIndexOfCapacityOutside = CursorUtil.getColumnIndexOrThrow(_cursor, "capacityOutside");
            final int _cursorIndexOfCapacityInside = CursorUtil.getColumnIndexOrThrow(_cursor, "capacityInside");
            final int _cursorIndexOfAverageBill = CursorUtil.getColumnIndexOrThrow(_cursor, "averageBill");
            final int _cursorIndexOfMinPrince = CursorUtil.getColumnIndexOrThrow(_cursor, "minPrince");
            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfWeb = CursorUtil.getColumnIndexOrThrow(_cursor, "web");
            final int _cursorIndexOfTripadvisor = CursorUtil.getColumnIndexOrThrow(_cursor, "tripadvisor");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
            final int _cursorIndexOfAds = CursorUtil.getColumnIndexOrThrow(_cursor, "ads");
            final int _cursorIndexOfTakeAway = CursorUtil.getColumnIndexOrThrow(_cursor, "takeAway");
            final int _cursorIndexOfNewInt = CursorUtil.getColumnIndexOrThrow(_cursor, "newInt");
            final int _cursorIndexOfDelivery = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery");
            final int _cursorIndexOfCodPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "codPayment");
            final int _cursorIndexOfPosPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "posPayment");
            final int _cursorIndexOfCartPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "cartPayment");
            final int _cursorIndexOfCodPaymentPickUp = CursorUtil.getColumnIndexOrThrow(_cursor, "codPaymentPickUp");
            final int _cursorIndexOfPosPaymentPickUp = CursorUtil.getColumnIndexOrThrow(_cursor, "posPaymentPickUp");
            final int _cursorIndexOfCartPaymentPickUp = CursorUtil.getColumnIndexOrThrow(_cursor, "cartPaymentPickUp");
            final int _cursorIndexOfFooter = CursorUtil.getColumnIndexOrThrow(_cursor, "footer");
            final int _cursorIndexOfDeliveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryTime");
            final int _cursorIndexOfDeliveryPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryPrice");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfDefaultShippingTrans = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultShippingTrans");
            final int _cursorIndexOfWithoutShippingRrderTrans = CursorUtil.getColumnIndexOrThrow(_cursor, "withoutShippingRrderTrans");
            final int _cursorIndexOfOwnTransport = CursorUtil.getColumnIndexOrThrow(_cursor, "ownTransport");
            final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
            final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
            final int _cursorIndexOfOrderTypeAccept = CursorUtil.getColumnIndexOrThrow(_cursor, "orderTypeAccept");
            final int _cursorIndexOfObekt = CursorUtil.getColumnIndexOrThrow(_cursor, "obekt");
            final int _cursorIndexOfWorkload = CursorUtil.getColumnIndexOrThrow(_cursor, "workload");
            final int _cursorIndexOfAverageTimeMeal = CursorUtil.getColumnIndexOrThrow(_cursor, "averageTimeMeal");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfCuisinesIds = CursorUtil.getColumnIndexOrThrow(_cursor, "cuisinesIds");
            final int _cursorIndexOfPromo = CursorUtil.getColumnIndexOrThrow(_cursor, "isPromo");
            final int _cursorIndexOfCuisineTitles = CursorUtil.getColumnIndexOrThrow(_cursor, "cuisineTitles");
            final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
            final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
            final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "isTrack");
            final int _cursorIndexOfNextDelivery = CursorUtil.getColumnIndexOrThrow(_cursor, "nextDelivery");
            // The alias in this SELECT is what makes favouriteID a column the cursor can find.
            final int _cursorIndexOfFavouriteID = CursorUtil.getColumnIndexOrThrow(_cursor, "favouriteID");
            final List<RestaurantF> _result = new ArrayList<RestaurantF>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final RestaurantF _item;
                _item = new RestaurantF();
                final int _tmpDbId;
                _tmpDbId = _cursor.getInt(_cursorIndexOfDbId);
                _item.setDbId(_tmpDbId);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpDesc;
                if (_cursor.isNull(_cursorIndexOfDesc)) {
                    _tmpDesc = null;
                } else {
                    _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                }
                _item.setDesc(_tmpDesc);
                final String _tmpSlogan;
                if (_cursor.isNull(_cursorIndexOfSlogan)) {
                    _tmpSlogan = null;
                } else {
                    _tmpSlogan = _cursor.getString(_cursorIndexOfSlogan);
                }
                _item.setSlogan(_tmpSlogan);
                final String _tmpOpeningTime;
                if (_cursor.isNull(_cursorIndexOfOpeningTime)) {
                    _tmpOpeningTime = null;
                } else {
                    _tmpOpeningTime = _cursor.getString(_cursorIndexOfOpeningTime);
                }
                _item.setOpeningTime(_tmpOpeningTime);
                final String _tmpClosingTime;
                if (_cursor.isNull(_cursorIndexOfClosingTime)) {
                    _tmpClosingTime = null;
                } else {
                    _tmpClosingTime = _cursor.getString(_cursorIndexOfClosingTime);
                }
                _item.setClosingTime(_tmpClosingTime);
                final String _tmpSinced;
                if (_cursor.isNull(_cursorIndexOfSinced)) {
                    _tmpSinced = null;
                } else {
                    _tmpSinced = _cursor.getString(_cursorIndexOfSinced);
                }
                _item.setSinced(_tmpSinced);
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.setAddress(_tmpAddress);
                final String _tmpPictureUrl;
                if (_cursor.isNull(_cursorIndexOfPictureUrl)) {
                    _tmpPictureUrl = null;
                } else {
                    _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
                }
                _item.setPictureUrl(_tmpPictureUrl);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDeliveries)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDeliveries);
                }
                _item.setDeliveries(__mapConverter.fromString(_tmp));
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfWorking)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfWorking);
                }
                _item.setWorking(__mapConverter.fromString(_tmp_1));
                final Integer _tmpRestaurantTypeId;
                if (_cursor.isNull(_cursorIndexOfRestaurantTypeId)) {
                    _tmpRestaurantTypeId = null;
                } else {
                    _tmpRestaurantTypeId = _cursor.getInt(_cursorIndexOfRestaurantTypeId);
                }
                _item.setRestaurantTypeId(_tmpRestaurantTypeId);
                final Double _tmpLatitude;
                if (_cursor.isNull(_cursorIndexOfLatitude)) {
                    _tmpLatitude = null;
                } else {
                    _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                }
                _item.setLatitude(_tmpLatitude);
                final Double _tmpLongitude;
                if (_cursor.isNull(_cursorIndexOfLongitude)) {
                    _tmpLongitude = null;
                } else {
                    _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                }
                _item.setLongitude(_tmpLongitude);
                final Integer _tmpPriceRange;
                if (_cursor.isNull(_cursorIndexOfPriceRange)) {
                    _tmpPriceRange = null;
                } else {
                    _tmpPriceRange = _cursor.getInt(_cursorIndexOfPriceRange);
                }
                _item.setPriceRange(_tmpPriceRange);
                final Integer _tmpCapacityOutside;
                if (_cursor.isNull(_cursorIndexOfCapacityOutside)) {
                    _tmpCapacityOutside = null;
                } else {
                    _tmpCapacityOutside = _cursor.getInt(_cursorIndexOfCapacityOutside);
                }
                _item.setCapacityOutside(_tmpCapacityOutside);
                final String _tmpCapacityInside;
                if (_cursor.isNull(_cursorIndexOfCapacityInside)) {
                    _tmpCapacityInside = null;
                } else {
                    _tmpCapacityInside = _cursor.getString(_cursorIndexOfCapacityInside);
                }
                _item.setCapacityInside(_tmpCapacityInside);
                final String _tmpAverageBill;
                if (_cursor.isNull(_cursorIndexOfAverageBill)) {
                    _tmpAverageBill = null;
                } else {
                    _tmpAverageBill = _cursor.getString(_cursorIndexOfAverageBill);
                }
                _item.setAverageBill(_tmpAverageBill);
                final Float _tmpMinPrince;
                if (_cursor.isNull(_cursorIndexOfMinPrince)) {
                    _tmpMinPrince = null;
                } else {
                    _tmpMinPrince = _cursor.getFloat(_cursorIndexOfMinPrince);
                }
                _item.setMinPrince(_tmpMinPrince);
                final String _tmpCover;
                if (_cursor.isNull(_cursorIndexOfCover)) {
                    _tmpCover = null;
                } else {
                    _tmpCover = _cursor.getString(_cursorIndexOfCover);
                }
                _item.setCover(_tmpCover);
                final String _tmpServiceType;
                if (_cursor.isNull(_cursorIndexOfServiceType)) {
                    _tmpServiceType = null;
                } else {
                    _tmpServiceType = _cursor.getString(_cursorIndexOfServiceType);
                }
                _item.setServiceType(_tmpServiceType);
                final String _tmpPhone;
                if (_cursor.isNull(_cursorIndexOfPhone)) {
                    _tmpPhone = null;
                } else {
                    _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                }
                _item.setPhone(_tmpPhone);
                final String _tmpEmail;
                if (_cursor.isNull(_cursorIndexOfEmail)) {
                    _tmpEmail = null;
                } else {
                    _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                }
                _item.setEmail(_tmpEmail);
                final String _tmpWeb;
                if (_cursor.isNull(_cursorIndexOfWeb)) {
                    _tmpWeb = null;
                } else {
                    _tmpWeb = _cursor.getString(_cursorIndexOfWeb);
                }
                _item.setWeb(_tmpWeb);
                final String _tmpTripadvisor;
                if (_cursor.isNull(_cursorIndexOfTripadvisor)) {
                    _tmpTripadvisor = null;
                } else {
                    _tmpTripadvisor = _cursor.getString(_cursorIndexOfTripadvisor);
                }
                _item.setTripadvisor(_tmpTripadvisor);
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                _item.setStatus(_tmpStatus);
                final Integer _tmpTop;
                if (_cursor.isNull(_cursorIndexOfTop)) {
                    _tmpTop = null;
                } else {
                    _tmpTop = _cursor.getInt(_cursorIndexOfTop);
                }
                _item.setTop(_tmpTop);
                final Integer _tmpAds;
                if (_cursor.isNull(_cursorIndexOfAds)) {
                    _tmpAds = null;
                } else {
                    _tmpAds = _cursor.getInt(_cursorIndexOfAds);
                }
                _item.setAds(_tmpAds);
                final Integer _tmpTakeAway;
                if (_cursor.isNull(_cursorIndexOfTakeAway)) {
                    _tmpTakeAway = null;
                } else {
                    _tmpTakeAway = _cursor.getInt(_cursorIndexOfTakeAway);
                }
                _item.setTakeAway(_tmpTakeAway);
                final int _tmpNewInt;
                _tmpNewInt = _cursor.getInt(_cursorIndexOfNewInt);
                _item.setNewInt(_tmpNewInt);
                final Integer _tmpDelivery;
                if (_cursor.isNull(_cursorIndexOfDelivery)) {
                    _tmpDelivery = null;
                } else {
                    _tmpDelivery = _cursor.getInt(_cursorIndexOfDelivery);
                }
                _item.setDelivery(_tmpDelivery);
                final Integer _tmpCodPayment;
                if (_cursor.isNull(_cursorIndexOfCodPayment)) {
                    _tmpCodPayment = null;
                } else {
                    _tmpCodPayment = _cursor.getInt(_cursorIndexOfCodPayment);
                }
                _item.setCodPayment(_tmpCodPayment);
                final Integer _tmpPosPayment;
                if (_cursor.isNull(_cursorIndexOfPosPayment)) {
                    _tmpPosPayment = null;
                } else {
                    _tmpPosPayment = _cursor.getInt(_cursorIndexOfPosPayment);
                }
                _item.setPosPayment(_tmpPosPayment);
                final Integer _tmpCartPayment;
                if (_cursor.isNull(_cursorIndexOfCartPayment)) {
                    _tmpCartPayment = null;
                } else {
                    _tmpCartPayment = _cursor.getInt(_cursorIndexOfCartPayment);
                }
                _item.setCartPayment(_tmpCartPayment);
                final Integer _tmpCodPaymentPickUp;
                if (_cursor.isNull(_cursorIndexOfCodPaymentPickUp)) {
                    _tmpCodPaymentPickUp = null;
                } else {
                    _tmpCodPaymentPickUp = _cursor.getInt(_cursorIndexOfCodPaymentPickUp);
                }
                _item.setCodPaymentPickUp(_tmpCodPaymentPickUp);
                final Integer _tmpPosPaymentPickUp;
                if (_cursor.isNull(_cursorIndexOfPosPaymentPickUp)) {
                    _tmpPosPaymentPickUp = null;
                } else {
                    _tmpPosPaymentPickUp = _cursor.getInt(_cursorIndexOfPosPaymentPickUp);
                }
                _item.setPosPaymentPickUp(_tmpPosPaymentPickUp);
                final Integer _tmpCartPaymentPickUp;
                if (_cursor.isNull(_cursorIndexOfCartPaymentPickUp)) {
                    _tmpCartPaymentPickUp = null;
                } else {
                    _tmpCartPaymentPickUp = _cursor.getInt(_cursorIndexOfCartPaymentPickUp);
                }
                _item.setCartPaymentPickUp(_tmpCartPaymentPickUp);
                final Integer _tmpFooter;
                if (_cursor.isNull(_cursorIndexOfFooter)) {
                    _tmpFooter = null;
                } else {
                    _tmpFooter = _cursor.getInt(_cursorIndexOfFooter);
                }
                _item.setFooter(_tmpFooter);
                final Integer _tmpDeliveryTime;
                if (_cursor.isNull(_cursorIndexOfDeliveryTime)) {
                    _tmpDeliveryTime = null;
                } else {
                    _tmpDeliveryTime = _cursor.getInt(_cursorIndexOfDeliveryTime);
                }
                _item.setDeliveryTime(_tmpDeliveryTime);
                final Double _tmpDeliveryPrice;
                if (_cursor.isNull(_cursorIndexOfDeliveryPrice)) {
                    _tmpDeliveryPrice = null;
                } else {
                    _tmpDeliveryPrice = _cursor.getDouble(_cursorIndexOfDeliveryPrice);
                }
                _item.setDeliveryPrice(_tmpDeliveryPrice);
                final Integer _tmpPosition;
                if (_cursor.isNull(_cursorIndexOfPosition)) {
                    _tmpPosition = null;
                } else {
                    _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                }
                _item.setPosition(_tmpPosition);
                final Double _tmpDefaultShippingTrans;
                if (_cursor.isNull(_cursorIndexOfDefaultShippingTrans)) {
                    _tmpDefaultShippingTrans = null;
                } else {
                    _tmpDefaultShippingTrans = _cursor.getDouble(_cursorIndexOfDefaultShippingTrans);
                }
                _item.setDefaultShippingTrans(_tmpDefaultShippingTrans);
                final Integer _tmpWithoutShippingRrderTrans;
                if (_cursor.isNull(_cursorIndexOfWithoutShippingRrderTrans)) {
                    _tmpWithoutShippingRrderTrans = null;
                } else {
                    _tmpWithoutShippingRrderTrans = _cursor.getInt(_cursorIndexOfWithoutShippingRrderTrans);
                }
                _item.setWithoutShippingRrderTrans(_tmpWithoutShippingRrderTrans);
                final Integer _tmpOwnTransport;
                if (_cursor.isNull(_cursorIndexOfOwnTransport)) {
                    _tmpOwnTransport = null;
                } else {
                    _tmpOwnTransport = _cursor.getInt(_cursorIndexOfOwnTransport);
                }
                _item.setOwnTransport(_tmpOwnTransport);
                final Long _tmpAdded;
                if (_cursor.isNull(_cursorIndexOfAdded)) {
                    _tmpAdded = null;
                } else {
                    _tmpAdded = _cursor.getLong(_cursorIndexOfAdded);
                }
                _item.setAdded(_tmpAdded);
                final Long _tmpModified;
                if (_cursor.isNull(_cursorIndexOfModified)) {
                    _tmpModified = null;
                } else {
                    _tmpModified = _cursor.getLong(_cursorIndexOfModified);
                }
                _item.setModified(_tmpModified);
                final Integer _tmpOrderTypeAccept;
                if (_cursor.isNull(_cursorIndexOfOrderTypeAccept)) {
                    _tmpOrderTypeAccept = null;
                } else {
                    _tmpOrderTypeAccept = _cursor.getInt(_cursorIndexOfOrderTypeAccept);
                }
                _item.setOrderTypeAccept(_tmpOrderTypeAccept);
                final String _tmpObekt;
                if (_cursor.isNull(_cursorIndexOfObekt)) {
                    _tmpObekt = null;
                } else {
                    _tmpObekt = _cursor.getString(_cursorIndexOfObekt);
                }
                _item.setObekt(_tmpObekt);
                final String _tmpWorkload;
                if (_cursor.isNull(_cursorIndexOfWorkload)) {
                    _tmpWorkload = null;
                } else {
                    _tmpWorkload = _cursor.getString(_cursorIndexOfWorkload);
                }
                _item.setWorkload(_tmpWorkload);
                final Integer _tmpAverageTimeMeal;
                if (_cursor.isNull(_cursorIndexOfAverageTimeMeal)) {
                    _tmpAverageTimeMeal = null;
                } else {
                    _tmpAverageTimeMeal = _cursor.getInt(_cursorIndexOfAverageTimeMeal);
                }
                _item.setAverageTimeMeal(_tmpAverageTimeMeal);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfCuisinesIds)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfCuisinesIds);
                }
                _item.setCuisinesIds(__arrIntConverter.jsonToList(_tmp_2));
                final boolean _tmpIsPromo;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfPromo);
                _tmpIsPromo = _tmp_3 != 0;
                _item.setPromo(_tmpIsPromo);
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCuisineTitles)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfCuisineTitles);
                }
                _item.setCuisineTitles(__stringArrConverter.jsonToList(_tmp_4));
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfRating)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getString(_cursorIndexOfRating);
                }
                _item.setRating(__ratingConverter.jsonToRating(_tmp_5));
                final Boolean _tmpIsFavourite;
                final Integer _tmp_6;
                if (_cursor.isNull(_cursorIndexOfFavourite)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getInt(_cursorIndexOfFavourite);
                }
                _tmpIsFavourite = _tmp_6 == null ? null : _tmp_6 != 0;
                _item.setFavourite(_tmpIsFavourite);
                final Boolean _tmpIsTrack;
                final Integer _tmp_7;
                if (_cursor.isNull(_cursorIndexOfTrack)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getInt(_cursorIndexOfTrack);
                }
                _tmpIsTrack = _tmp_7 == null ? null : _tmp_7 != 0;
                _item.setTrack(_tmpIsTrack);
                final Long _tmpNextDelivery;
                if (_cursor.isNull(_cursorIndexOfNextDelivery)) {
                    _tmpNextDelivery = null;
                } else {
                    _tmpNextDelivery = _cursor.getLong(_cursorIndexOfNextDelivery);
                }
                _item.setNextDelivery(_tmpNextDelivery);
                final String _tmpFavouriteID;
                if (_cursor.isNull(_cursorIndexOfFavouriteID)) {
                    _tmpFavouriteID = null;
                } else {
                    // The join matched on rest.id = fav.id, so fav.id is never NULL in these rows,
                    // and favouriteID is non-null for every item this method returns.
                    _tmpFavouriteID = _cursor.getString(_cursorIndexOfFavouriteID);
                }
                _item.setFavouriteID(_tmpFavouriteID);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released back to its pool, the same
            // cleanup order as the other synchronous reads.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one Restaurant by its id column, which is separate from the dbId key used by delete
     * and update. Returns null when no row matches.
     */
    @Override
    public Restaurant getRestaurantById(final String id) {
        // There is no LIMIT: if several rows share the same id, SQLite returns them all, but only
        // the first is mapped below.
        final String _sql = "SELECT * FROM Restaurant WHERE id = ?";
        // Acquired with room for one argument, matching the single placeholder, and released in
        // the finally block once the row is mapped.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as NULL. In SQL, id = NULL is never true, so the query matches
        // nothing and the method returns null.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            final int _cursorIndexOfSlogan = CursorUtil.getColumnIndexOrThrow(_cursor, "slogan");
            final int _cursorIndexOfOpeningTime = CursorUtil.getColumnIndexOrThrow(_cursor, "openingTime");
            final int _cursorIndexOfClosingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "closingTime");
            final int _cursorIndexOfSinced = CursorUtil.getColumnIndexOrThrow(_cursor, "sinced");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureUrl");
            final int _cursorIndexOfDeliveries = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveries");
            final int _cursorIndexOfWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "working");
            final int _cursorIndexOfRestaurantTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "restaurantTypeId");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfPriceRange = CursorUtil.getColumnIndexOrThrow(_cursor, "priceRange");
            final int _cursorIndexOfCapacityOutside = CursorUtil.getColumnIndexOrThrow(_cursor, "capacityOutside");
            final int _cursorIndexOfCapacityInside = CursorUtil.getColumnIndexOrThrow(_cursor, "capacityInside");
            final int _cursorIndexOfAverageBill = CursorUtil.getColumnIndexOrThrow(_cursor, "averageBill");
            final int _cursorIndexOfMinPrince = CursorUtil.getColumnIndexOrThrow(_cursor, "minPrince");
            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfWeb = CursorUtil.getColumnIndexOrThrow(_cursor, "web");
            final int _cursorIndexOfTripadvisor = CursorUtil.getColumnIndexOrThrow(_cursor, "tripadvisor");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
            final int _cursorIndexOfAds = CursorUtil.getColumnIndexOrThrow(_cursor, "ads");
            final int _cursorIndexOfTakeAway = CursorUtil.getColumnIndexOrThrow(_cursor, "takeAway");
            final int _cursorIndexOfNewInt = CursorUtil.getColumnIndexOrThrow(_cursor, "newInt");
            final int _cursorIndexOfDelivery = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery");
            final int _cursorIndexOfCodPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "codPayment");
            final int _cursorIndexOfPosPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "posPayment");
            final int _cursorIndexOfCartPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "cartPayment");
            final int _cursorIndexOfCodPaymentPickUp = CursorUtil.getColumnIndexOrThrow(_cursor, "codPaymentPickUp");
            final int _cursorIndexOfPosPaymentPickUp = CursorUtil.getColumnIndexOrThrow(_cursor, "posPaymentPickUp");
            final int _cursorIndexOfCartPaymentPickUp = CursorUtil.getColumnIndexOrThrow(_cursor, "cartPaymentPickUp");
            final int _cursorIndexOfFooter = CursorUtil.getColumnIndexOrThrow(_cursor, "footer");
            final int _cursorIndexOfDeliveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryTime");
            final int _cursorIndexOfDeliveryPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryPrice");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfDefaultShippingTrans = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultShippingTrans");
            final int _cursorIndexOfWithoutShippingRrderTrans = CursorUtil.getColumnIndexOrThrow(_cursor, "withoutShippingRrderTrans");
            final int _cursorIndexOfOwnTransport = CursorUtil.getColumnIndexOrThrow(_cursor, "ownTransport");
            final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
            final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
            final int _cursorIndexOfOrderTypeAccept = CursorUtil.getColumnIndexOrThrow(_cursor, "orderTypeAccept");
            final int _cursorIndexOfObekt = CursorUtil.getColumnIndexOrThrow(_cursor, "obekt");
            final int _cursorIndexOfWorkload = CursorUtil.getColumnIndexOrThrow(_cursor, "workload");
            final int _cursorIndexOfAverageTimeMeal = CursorUtil.getColumnIndexOrThrow(_cursor, "averageTimeMeal");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfCuisinesIds = CursorUtil.getColumnIndexOrThrow(_cursor, "cuisinesIds");
            final int _cursorIndexOfPromo = CursorUtil.getColumnIndexOrThrow(_cursor, "isPromo");
            final int _cursorIndexOfCuisineTitles = CursorUtil.getColumnIndexOrThrow(_cursor, "cuisineTitles");
            final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
            final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
            final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "isTrack");
            final int _cursorIndexOfNextDelivery = CursorUtil.getColumnIndexOrThrow(_cursor, "nextDelivery");
            final Restaurant _result;
            // moveToFirst is false for an empty result, which leads to the null branch. When it is
            // true, only this first row is read, and without ORDER BY it is up to SQLite which of
            // several matching rows comes first.
            if(_cursor.moveToFirst()) {
                // A Restaurant is created only when a row exists, so a miss returns plain null
                // rather than an object with default fields.
                _result = new Restaurant();
                final int _tmpDbId;
                _tmpDbId = _cursor.getInt(_cursorIndexOfDbId);
                _result.setDbId(_tmpDbId);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpDesc;
                if (_cursor.isNull(_cursorIndexOfDesc)) {
                    _tmpDesc = null;
                } else {
                    _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                }
                _result.setDesc(_tmpDesc);
                final String _tmpSlogan;
                if (_cursor.isNull(_cursorIndexOfSlogan)) {
                    _tmpSlogan = null;
                } else {
                    _tmpSlogan = _cursor.getString(_cursorIndexOfSlogan);
                }
                _result.setSlogan(_tmpSlogan);
                final String _tmpOpeningTime;
                if (_cursor.isNull(_cursorIndexOfOpeningTime)) {
                    _tmpOpeningTime = null;
                } else {
                    _tmpOpeningTime = _cursor.getString(_cursorIndexOfOpeningTime);
                }
                _result.setOpeningTime(_tmpOpeningTime);
                final String _tmpClosingTime;
                if (_cursor.isNull(_cursorIndexOfClosingTime)) {
                    _tmpClosingTime = null;
                } else {
                    _tmpClosingTime = _cursor.getString(_cursorIndexOfClosingTime);
                }
                _result.setClosingTime(_tmpClosingTime);
                final String _tmpSinced;
                if (_cursor.isNull(_cursorIndexOfSinced)) {
                    _tmpSinced = null;
                } else {
                    _tmpSinced = _cursor.getString(_cursorIndexOfSinced);
                }
                _result.setSinced(_tmpSinced);
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _result.setAddress(_tmpAddress);
                final String _tmpPictureUrl;
                if (_cursor.isNull(_cursorIndexOfPictureUrl)) {
                    _tmpPictureUrl = null;
                } else {
                    _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
                }
                _result.setPictureUrl(_tmpPictureUrl);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDeliveries)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDeliveries);
                }
                _result.setDeliveries(__mapConverter.fromString(_tmp));
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfWorking)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfWorking);
                }
                _result.setWorking(__mapConverter.fromString(_tmp_1));
                final Integer _tmpRestaurantTypeId;
                if (_cursor.isNull(_cursorIndexOfRestaurantTypeId)) {
                    _tmpRestaurantTypeId = null;
                } else {
                    _tmpRestaurantTypeId = _cursor.getInt(_cursorIndexOfRestaurantTypeId);
                }
                _result.setRestaurantTypeId(_tmpRestaurantTypeId);
                final Double _tmpLatitude;
                if (_cursor.isNull(_cursorIndexOfLatitude)) {
                    _tmpLatitude = null;
                } else {
                    _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                }
                _result.setLatitude(_tmpLatitude);
                final Double _tmpLongitude;
                if (_cursor.isNull(_cursorIndexOfLongitude)) {
                    _tmpLongitude = null;
                } else {
                    _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                }
                _result.setLongitude(_tmpLongitude);
                final Integer _tmpPriceRange;
                if (_cursor.isNull(_cursorIndexOfPriceRange)) {
                    _tmpPriceRange = null;
                } else {
                    _tmpPriceRange = _cursor.getInt(_cursorIndexOfPriceRange);
                }
                _result.setPriceRange(_tmpPriceRange);
                final Integer _tmpCapacityOutside;
                if (_cursor.isNull(_cursorIndexOfCapacityOutside)) {
                    _tmpCapacityOutside = null;
                } else {
                    _tmpCapacityOutside = _cursor.getInt(_cursorIndexOfCapacityOutside);
                }
                _result.setCapacityOutside(_tmpCapacityOutside);
                final String _tmpCapacityInside;
                if (_cursor.isNull(_cursorIndexOfCapacityInside)) {
                    _tmpCapacityInside = null;
                } else {
                    _tmpCapacityInside = _cursor.getString(_cursorIndexOfCapacityInside);
                }
                _result.setCapacityInside(_tmpCapacityInside);
                final String _tmpAverageBill;
                if (_cursor.isNull(_cursorIndexOfAverageBill)) {
                    _tmpAverageBill = null;
                } else {
                    _tmpAverageBill = _cursor.getString(_cursorIndexOfAverageBill);
                }
                _result.setAverageBill(_tmpAverageBill);
                final Float _tmpMinPrince;
                if (_cursor.isNull(_cursorIndexOfMinPrince)) {
                    _tmpMinPrince = null;
                } else {
                    _tmpMinPrince = _cursor.getFloat(_cursorIndexOfMinPrince);
                }
                _result.setMinPrince(_tmpMinPrince);
                final String _tmpCover;
                if (_cursor.isNull(_cursorIndexOfCover)) {
                    _tmpCover = null;
                } else {
                    _tmpCover = _cursor.getString(_cursorIndexOfCover);
                }
                _result.setCover(_tmpCover);
                final String _tmpServiceType;
                if (_cursor.isNull(_cursorIndexOfServiceType)) {
                    _tmpServiceType = null;
                } else {
                    _tmpServiceType = _cursor.getString(_cursorIndexOfServiceType);
                }
                _result.setServiceType(_tmpServiceType);
                final String _tmpPhone;
                if (_cursor.isNull(_cursorIndexOfPhone)) {
                    _tmpPhone = null;
                } else {
                    _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                }
                _result.setPhone(_tmpPhone);
                final String _tmpEmail;
                if (_cursor.isNull(_cursorIndexOfEmail)) {
                    _tmpEmail = null;
                } else {
                    _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                }
                _result.setEmail(_tmpEmail);
                final String _tmpWeb;
                if (_cursor.isNull(_cursorIndexOfWeb)) {
                    _tmpWeb = null;
                } else {
                    _tmpWeb = _cursor.getString(_cursorIndexOfWeb);
                }
                _result.setWeb(_tmpWeb);
                final String _tmpTripadvisor;
                if (_cursor.isNull(_cursorIndexOfTripadvisor)) {
                    _tmpTripadvisor = null;
                } else {
                    _tmpTripadvisor = _cursor.getString(_cursorIndexOfTripadvisor);
                }
                _result.setTripadvisor(_tmpTripadvisor);
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                _result.setStatus(_tmpStatus);
                final Integer _tmpTop;
                if (_cursor.isNull(_cursorIndexOfTop)) {
                    _tmpTop = null;
                } else {
                    _tmpTop = _cursor.getInt(_cursorIndexOfTop);
                }
                _result.setTop(_tmpTop);
                final Integer _tmpAds;
                if (_cursor.isNull(_cursorIndexOfAds)) {
                    _tmpAds = null;
                } else {
                    _tmpAds = _cursor.getInt(_cursorIndexOfAds);
                }
                _result.setAds(_tmpAds);
                final Integer _tmpTakeAway;
                if (_cursor.isNull(_cursorIndexOfTakeAway)) {
                    _tmpTakeAway = null;
                } else {
                    _tmpTakeAway = _cursor.getInt(_cursorIndexOfTakeAway);
                }
                _result.setTakeAway(_tmpTakeAway);
                final int _tmpNewInt;
                _tmpNewInt = _cursor.getInt(_cursorIndexOfNewInt);
                _result.setNewInt(_tmpNewInt);
                final Integer _tmpDelivery;
                if (_cursor.isNull(_cursorIndexOfDelivery)) {
                    _tmpDelivery = null;
                } else {
                    _tmpDelivery = _cursor.getInt(_cursorIndexOfDelivery);
                }
                _result.setDelivery(_tmpDelivery);
                final Integer _tmpCodPayment;
                if (_cursor.isNull(_cursorIndexOfCodPayment)) {
                    _tmpCodPayment = null;
                } else {
                    _tmpCodPayment = _cursor.getInt(_cursorIndexOfCodPayment);
                }
                _result.setCodPayment(_tmpCodPayment);
                final Integer _tmpPosPayment;
                if (_cursor.isNull(_cursorIndexOfPosPayment)) {
                    _tmpPosPayment = null;
                } else {
                    _tmpPosPayment = _cursor.getInt(_cursorIndexOfPosPayment);
                }
                _result.setPosPayment(_tmpPosPayment);
                final Integer _tmpCartPayment;
                if (_cursor.isNull(_cursorIndexOfCartPayment)) {
                    _tmpCartPayment = null;
                } else {
                    _tmpCartPayment = _cursor.getInt(_cursorIndexOfCartPayment);
                }
                _result.setCartPayment(_tmpCartPayment);
                final Integer _tmpCodPaymentPickUp;
                if (_cursor.isNull(_cursorIndexOfCodPaymentPickUp)) {
                    _tmpCodPaymentPickUp = null;
                } else {
                    _tmpCodPaymentPickUp = _cursor.getInt(_cursorIndexOfCodPaymentPickUp);
                }
                _result.setCodPaymentPickUp(_tmpCodPaymentPickUp);
                final Integer _tmpPosPaymentPickUp;
                if (_cursor.isNull(_cursorIndexOfPosPaymentPickUp)) {
                    _tmpPosPaymentPickUp = null;
                } else {
                    _tmpPosPaymentPickUp = _cursor.getInt(_cursorIndexOfPosPaymentPickUp);
                }
                _result.setPosPaymentPickUp(_tmpPosPaymentPickUp);
                final Integer _tmpCartPaymentPickUp;
                if (_cursor.isNull(_cursorIndexOfCartPaymentPickUp)) {
                    _tmpCartPaymentPickUp = null;
                } else {
                    _tmpCartPaymentPickUp = _cursor.getInt(_cursorIndexOfCartPaymentPickUp);
                }
                _result.setCartPaymentPickUp(_tmpCartPaymentPickUp);
                final Integer _tmpFooter;
                if (_cursor.isNull(_cursorIndexOfFooter)) {
                    _tmpFooter = null;
                } else {
                    _tmpFooter = _cursor.getInt(_cursorIndexOfFooter);
                }
                _result.setFooter(_tmpFooter);
                final Integer _tmpDeliveryTime;
                if (_cursor.isNull(_cursorIndexOfDeliveryTime)) {
                    _tmpDeliveryTime = null;
                } else {
                    _tmpDeliveryTime = _cursor.getInt(_cursorIndexOfDeliveryTime);
                }
                _result.setDeliveryTime(_tmpDeliveryTime);
                final Double _tmpDeliveryPrice;
                if (_cursor.isNull(_cursorIndexOfDeliveryPrice)) {
                    _tmpDeliveryPrice = null;
                } else {
                    _tmpDeliveryPrice = _cursor.getDouble(_cursorIndexOfDeliveryPrice);
                }
                _result.setDeliveryPrice(_tmpDeliveryPrice);
                final Integer _tmpPosition;
                if (_cursor.isNull(_cursorIndexOfPosition)) {
                    _tmpPosition = null;
                } else {
                    _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                }
                _result.setPosition(_tmpPosition);
                final Double _tmpDefaultShippingTrans;
                if (_cursor.isNull(_cursorIndexOfDefaultShippingTrans)) {
                    _tmpDefaultShippingTrans = null;
                } else {
                    _tmpDefaultShippingTrans = _cursor.getDouble(_cursorIndexOfDefaultShippingTrans);
                }
                _result.setDefaultShippingTrans(_tmpDefaultShippingTrans);
                final Integer _tmpWithoutShippingRrderTrans;
                if (_cursor.isNull(_cursorIndexOfWithoutShippingRrderTrans)) {
                    _tmpWithoutShippingRrderTrans = null;
                } else {
                    _tmpWithoutShippingRrderTrans = _cursor.getInt(_cursorIndexOfWithoutShippingRrderTrans);
                }
                _result.setWithoutShippingRrderTrans(_tmpWithoutShippingRrderTrans);
                final Integer _tmpOwnTransport;
                if (_cursor.isNull(_cursorIndexOfOwnTransport)) {
                    _tmpOwnTransport = null;
                } else {
                    _tmpOwnTransport = _cursor.getInt(_cursorIndexOfOwnTransport);
                }
                _result.setOwnTransport(_tmpOwnTransport);
                final Long _tmpAdded;
                if (_cursor.isNull(_cursorIndexOfAdded)) {
                    _tmpAdded = null;
                } else {
                    _tmpAdded = _cursor.getLong(_cursorIndexOfAdded);
                }
                _result.setAdded(_tmpAdded);
                final Long _tmpModified;
                if (_cursor.isNull(_cursorIndexOfModified)) {
                    _tmpModified = null;
                } else {
                    _tmpModified = _cursor.getLong(_cursorIndexOfModified);
                }
                _result.setModified(_tmpModified);
                final Integer _tmpOrderTypeAccept;
                if (_cursor.isNull(_cursorIndexOfOrderTypeAccept)) {
                    _tmpOrderTypeAccept = null;
                } else {
                    _tmpOrderTypeAccept = _cursor.getInt(_cursorIndexOfOrderTypeAccept);
                }
                _result.setOrderTypeAccept(_tmpOrderTypeAccept);
                final String _tmpObekt;
                if (_cursor.isNull(_cursorIndexOfObekt)) {
                    _tmpObekt = null;
                } else {
                    _tmpObekt = _cursor.getString(_cursorIndexOfObekt);
                }
                _result.setObekt(_tmpObekt);
                final String _tmpWorkload;
                if (_cursor.isNull(_cursorIndexOfWorkload)) {
                    _tmpWorkload = null;
                } else {
                    _tmpWorkload = _cursor.getString(_cursorIndexOfWorkload);
                }
                _result.setWorkload(_tmpWorkload);
                final Integer _tmpAverageTimeMeal;
                if (_cursor.isNull(_cursorIndexOfAverageTimeMeal)) {
                    _tmpAverageTimeMeal = null;
                } else {
                    _tmpAverageTimeMeal = _cursor.getInt(_cursorIndexOfAverageTimeMeal);
                }
                _result.setAverageTimeMeal(_tmpAverageTimeMeal);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfCuisinesIds)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfCuisinesIds);
                }
                _result.setCuisinesIds(__arrIntConverter.jsonToList(_tmp_2));
                final boolean _tmpIsPromo;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfPromo);
                _tmpIsPromo = _tmp_3 != 0;
                _result.setPromo(_tmpIsPromo);
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCuisineTitles)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfCuisineTitles);
                }
                _result.setCuisineTitles(__stringArrConverter.jsonToList(_tmp_4));
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfRating)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getString(_cursorIndexOfRating);
                }
                _result.setRating(__ratingConverter.jsonToRating(_tmp_5));
                final Boolean _tmpIsFavourite;
                final Integer _tmp_6;
                if (_cursor.isNull(_cursorIndexOfFavourite)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getInt(_cursorIndexOfFavourite);
                }
                // The same three-state conversion as in the list reads: NULL, 0 and non-zero map
                // to null, false and true.
                _tmpIsFavourite = _tmp_6 == null ? null : _tmp_6 != 0;
                _result.setFavourite(_tmpIsFavourite);
                final Boolean _tmpIsTrack;
                final Integer _tmp_7;
                if (_cursor.isNull(_cursorIndexOfTrack)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getInt(_cursorIndexOfTrack);
                }
                _tmpIsTrack = _tmp_7 == null ? null : _tmp_7 != 0;
                _result.setTrack(_tmpIsTrack);
                final Long _tmpNextDelivery;
                if (_cursor.isNull(_cursorIndexOfNextDelivery)) {
                    _tmpNextDelivery = null;
                } else {
                    _tmpNextDelivery = _cursor.getLong(_cursorIndexOfNextDelivery);
                }
                _result.setNextDelivery(_tmpNextDelivery);
            } else {
                // No match yields null rather than an empty Restaurant, so callers must check the
                // result before using it.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Closing and releasing run even if mapping throws, so the pooled query is returned on
            // every path.
            _statement.release();
        }
    }

    /**
     * Reports the type converters that must be supplied to the database builder from outside. The
     * list is empty because this class creates all four converters it uses itself.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
