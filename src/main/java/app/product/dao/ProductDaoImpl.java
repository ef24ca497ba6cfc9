/*
 * A Room data-access implementation for the `product` table. The constructor builds one upsert
 * adapter and one shared delete statement, and every public method then runs through
 * `CoroutinesRoom.execute` with a `Continuation` to count rows, upsert a `Product`, find a product
 * by server id, or delete the least recently used rows. The write path and the read path must
 * agree on two things: how the enum columns map to stored text (`validityName`/`parseValidity` and
 * `periodName`/`parsePeriod`), and how `last_usage` is encoded through `instantConverter`.
 */
package app.product.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import bb.InstantConverter;
import db.Product;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ProductDaoImpl implements ProductDao {
    /**
     * Shared by the write binders and the read path, so `last_usage` is encoded and decoded by the
     * same converter instance.
     */
    private final InstantConverter instantConverter = new InstantConverter();
    private final RoomDatabase __db;
    /**
     * Room's upsertion adapter tries the insert first. If the insert hits a unique-constraint
     * conflict, it runs the update statement instead, so saving a product with an existing id
     * replaces that row.
     */
    private final EntityUpsertionAdapter __upsertAdapterOfProduct;
    /**
     * Compiled once and reused. Callers must pair `acquire()` with `release()` so the statement is
     * handed back for the next call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteOldest;

    public ProductDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__upsertAdapterOfProduct = new EntityUpsertionAdapter(new EntityInsertionAdapter(__db) {
            @Override
            protected String createQuery() {
                // `nullif(?, 0)` turns an id of 0 into NULL so SQLite assigns a fresh id. For
                // example, a product with id 0 is inserted as a new row, while id 5 is inserted as
                // 5, and if id 5 already exists the upsert falls back to the update.
                return "INSERT INTO `product` (`id`,`server_id`,`shelf_life`,`shelf_life_type`,`shelf_life_period`,`last_usage`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                // A bridge from the untyped adapter API; any entity that is not a `Product` fails
                // the cast with `ClassCastException`.
                bind(statement, (Product) entity);
            }

            protected void bind(SupportSQLiteStatement statement, Product entity) {
                // Bind indexes 1 to 6 follow the column order in the INSERT text, so reordering
                // columns means renumbering here.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getServerId());
                if (entity.getShelfLife() == null) {
                    statement.bindNull(3);
                } else {
                    // A null shelf life is stored as SQL NULL; otherwise the Integer is widened to
                    // long for binding.
                    statement.bindLong(3, ((long) entity.getShelfLife().intValue()));
                }
                // The type column is bound without a null check. A null `ShelfLifeKind` makes the
                // switch in `validityName` throw `NullPointerException`.
                statement.bindString(4, validityName(entity.getShelfLifeType()));
                if (entity.getShelfLifePeriod() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, periodName(entity.getShelfLifePeriod()));
                }

                // last_usage goes through instantConverter, and the read path must use the
                // matching toInstant() to get the same Instant back.
                statement.bindLong(6, instantConverter.fromInstant(entity.getLastUsage()));
            }
        }, new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            protected String createQuery() {
                // The SET list rewrites `id` with the same value used in WHERE, so the row key
                // stays unchanged.
                return "UPDATE `product` SET `id` = ?,`server_id` = ?,`shelf_life` = ?,`shelf_life_type` = ?,`shelf_life_period` = ?,`last_usage` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (Product) entity);
            }

            protected void bind(SupportSQLiteStatement statement, Product entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getServerId());
                if (entity.getShelfLife() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, ((long) entity.getShelfLife().intValue()));
                }
                statement.bindString(4, validityName(entity.getShelfLifeType()));
                if (entity.getShelfLifePeriod() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, periodName(entity.getShelfLifePeriod()));
                }

                statement.bindLong(6, instantConverter.fromInstant(entity.getLastUsage()));
                // The seventh parameter is the WHERE key. It repeats the entity id, so the update
                // targets the row whose insert conflicted.
                statement.bindLong(7, entity.getId());
            }
        });
        this.__preparedStmtOfDeleteOldest = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes the `count` rows with the smallest `last_usage`. With 10 rows and a
                // count of 3, the 3 least recently used rows go. A count of 0 deletes nothing, and
                // in SQLite a negative LIMIT means no limit, so every row is deleted.
                String query = "DELETE FROM product WHERE id IN (SELECT id FROM product ORDER BY last_usage ASC LIMIT ?)";
                return query;
            }
        };
    }

    @Override
    public Object count(Continuation continuation) {
        final String _sql = "SELECT COUNT(*) FROM product";

        // A pooled query with zero arguments. It must be released after use, which the finally
        // block does even when reading throws.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();

        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<Integer>() {
            public Integer call() {
                Cursor _cursor = DBUtil.query(__db, _statement, false, null);

                Integer rowCount;
                try {
                    if (_cursor.moveToFirst()) {
                        int _result = _cursor.getInt(0);

                        rowCount = _result;
                    } else {
                        rowCount = 0;
                    }
                } finally {
                    _cursor.close();
                    _statement.release();
                }

                return rowCount;
            }
        }, continuation);
    }

    @Override
    public Object insert(final Product newProduct, Continuation continuation) {
        return CoroutinesRoom.execute(this.__db,
                true,
                new Callable<Unit>() {
                    public Unit call() {
                        // The insert runs inside an explicit transaction; without setTransactionSuccessful() the
                        // endTransaction() call ends it rolled back.
                        __db.beginTransaction();

                        try {
                            __upsertAdapterOfProduct.upsert(newProduct);
                            __db.setTransactionSuccessful();

                            return Unit.INSTANCE;
                        } finally {
                            __db.endTransaction();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object findByServerId(long serverId, Continuation continuation) {
        final String _sql = "SELECT * FROM product p WHERE p.server_id = ? LIMIT 1";

        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);

        // Bound before the callable is created, because the callable captures this statement and
        // runs it later on Room's executor.
        _statement.bindLong(1, serverId);

        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();

        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<Product>() {
            public Product call() {
                Cursor _cursor = DBUtil.query(__db, _statement, false, null);

                Product result;
                try {
                    // Columns are looked up by name, since `SELECT *` fixes no order. A missing
                    // column throws instead of reading the wrong index.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
                    int _cursorIndexOfShelfLife = CursorUtil.getColumnIndexOrThrow(_cursor, "shelf_life");
                    int _cursorIndexOfShelfLifeType = CursorUtil.getColumnIndexOrThrow(_cursor, "shelf_life_type");
                    int _cursorIndexOfShelfLifePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "shelf_life_period");
                    int _cursorIndexOfLastUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "last_usage");

                    Product product;
                    if (_cursor.moveToFirst()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        long _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);

                        Integer _tmpShelfLife;
                        if (_cursor.isNull(_cursorIndexOfShelfLife)) {
                            _tmpShelfLife = null;
                        } else {
                            _tmpShelfLife = _cursor.getInt(_cursorIndexOfShelfLife);
                        }

                        // This column is read without a null check. A NULL in the database would
                        // reach the String switch in `parseValidity` and throw
                        // `NullPointerException`.
                        Product.ShelfLifeKind _tmpShelfLifeType = parseValidity(_cursor.getString(_cursorIndexOfShelfLifeType));

                        Product.ShelfLifeLocation _tmpShelfLifePeriod;
                        if (_cursor.isNull(_cursorIndexOfShelfLifePeriod)) {
                            _tmpShelfLifePeriod = null;
                        } else {
                            _tmpShelfLifePeriod = parsePeriod(_cursor.getString(_cursorIndexOfShelfLifePeriod));
                        }

                        long _tmp = _cursor.getLong(_cursorIndexOfLastUsage);
                        // Uses the inverse of the `fromInstant` call in the binders, so a stored
                        // long maps back to the same `Instant`.
                        Instant _tmpLastUsage = instantConverter.toInstant(_tmp);

                        // The constructor arguments follow the column order used when writing: id,
                        // server id, shelf life, type, period, last usage.
                        product = new Product(_tmpId, _tmpServerId, _tmpShelfLife, _tmpShelfLifeType, _tmpShelfLifePeriod, _tmpLastUsage);
                    } else {
                        product = null;
                    }

                    result = product;
                } finally {
                    _cursor.close();
                    _statement.release();
                }

                return result;
            }
        }, continuation);
    }

    /**
     * The text written here must match the cases in `parsePeriod`, or rows written now will fail
     * to load later. Any constant not listed falls to the exception.
     */
    private String periodName(Product.ShelfLifeLocation value) {
        switch (value) {
            case HOUR:
                return "HOUR";
            case DAY:
                return "DAY";
            case MONTH:
                return "MONTH";
            case YEAR:
                return "YEAR";
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + value);
        }
    }

    /**
     * Stored text outside the four known names throws `IllegalArgumentException`, which aborts the
     * whole `findByServerId` read.
     */
    private Product.ShelfLifeLocation parsePeriod(String value) {
        switch (value) {
            case "HOUR":
                return Product.ShelfLifeLocation.HOUR;
            case "DAY":
                return Product.ShelfLifeLocation.DAY;
            case "MONTH":
                return Product.ShelfLifeLocation.MONTH;
            case "YEAR":
                return Product.ShelfLifeLocation.YEAR;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
        }
    }

    /**
     * Paired with `parseValidity`, so both must list the same two names.
     */
    private String validityName(Product.ShelfLifeKind value) {
        switch (value) {
            case VALID_FOR:
                return "VALID_FOR";
            case VALID_UNTIL:
                return "VALID_UNTIL";
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + value);
        }
    }

    /**
     * Unknown stored text throws `IllegalArgumentException` rather than returning a default kind.
     */
    private Product.ShelfLifeKind parseValidity(String value) {
        switch (value) {
            case "VALID_UNTIL":
                return Product.ShelfLifeKind.VALID_UNTIL;
            case "VALID_FOR":
                return Product.ShelfLifeKind.VALID_FOR;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
        }
    }

    @Override
    public Object deleteOldest(final int count, Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
            public Integer call() {
                SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldest.acquire();
                _stmt.bindLong(1, count);

                Integer rowsDeleted;
                try {
                    __db.beginTransaction();

                    try {
                        // `executeUpdateDelete` reports how many rows the DELETE affected, which
                        // becomes the method's result.
                        Integer _result = _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();

                        rowsDeleted = _result;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteOldest.release(_stmt);
                }

                return rowsDeleted;
            }
        }, continuation);
    }

    /**
     * Returns the platform's shared immutable empty list, so adding to it throws
     * `UnsupportedOperationException`.
     */
    public static List noProducts() {
        return Collections.emptyList();
    }
}
