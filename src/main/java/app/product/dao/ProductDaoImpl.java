package app.product.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import bb.InstantConverter;
import db.Product;

import e2.f_2;
import e2.j_2;
import e2.k_2;
import e2.l_2;
import e2.t_2;
import e2.w_2;
import e2.z_2;

import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ProductDaoImpl implements ProductDao {
    private final InstantConverter instantConverter = new InstantConverter();
    private final t_2 __db;
    private final l_2 __upsertAdapterOfProduct;
    private final z_2 __preparedStmtOfDeleteOldest;

    public ProductDaoImpl(t_2 __db) {
        this.__db = __db;
        // Upsert pairs an insert with an update, both binding the same six columns in the same
        // order.
        this.__upsertAdapterOfProduct = new l_2(new k_2(__db) {
            @Override
            protected String e() {
                // nullif(?, 0) turns id 0 into NULL, so a new product with id 0 gets a generated
                // id.
                return "INSERT INTO `product` (`id`,`server_id`,`shelf_life`,`shelf_life_type`,`shelf_life_period`,`last_usage`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            protected void i(i2.k_2 statement, Object entity) {
                bind(statement, (Product) entity);
            }

            protected void bind(i2.k_2 statement, Product entity) {
                statement.a0(1, entity.a());
                statement.a0(2, entity.c());
                // A null shelf life is stored as SQL NULL rather than 0.
                if (entity.d() == null) {
                    statement.G0(3);
                } else {
                    statement.a0(3, ((long) entity.d().intValue()));
                }
                // shelf_life_type is always bound, so the kind must never be null.
                statement.A(4, validityName(entity.f()));
                if (entity.e() == null) {
                    statement.G0(5);
                } else {
                    statement.A(5, periodName(entity.e()));
                }

                // last_usage goes through instantConverter, and the read path must use the
                // matching b() to get the same Instant back.
                statement.a0(6, instantConverter.a(entity.b()));
            }
        }, new j_2(__db) {
            @Override
            protected String e() {
                return "UPDATE `product` SET `id` = ?,`server_id` = ?,`shelf_life` = ?,`shelf_life_type` = ?,`shelf_life_period` = ?,`last_usage` = ? WHERE `id` = ?";
            }

            @Override
            protected void i(i2.k_2 statement, Object entity) {
                bind(statement, (Product) entity);
            }

            protected void bind(i2.k_2 statement, Product entity) {
                statement.a0(1, entity.a());
                statement.a0(2, entity.c());
                if (entity.d() == null) {
                    statement.G0(3);
                } else {
                    statement.a0(3, ((long) entity.d().intValue()));
                }
                statement.A(4, validityName(entity.f()));
                if (entity.e() == null) {
                    statement.G0(5);
                } else {
                    statement.A(5, periodName(entity.e()));
                }

                statement.a0(6, instantConverter.a(entity.b()));
                // Slot 7 is the WHERE id, bound from the same id as slot 1, so the row keeps its
                // id.
                statement.a0(7, entity.a());
            }
        });
        this.__preparedStmtOfDeleteOldest = new z_2(__db) {
            @Override
            public String e() {
                // The subquery selects the ids first, so a count of 0 deletes nothing and a count
                // larger than the table deletes every row.
                String query = "DELETE FROM product WHERE id IN (SELECT id FROM product ORDER BY last_usage ASC LIMIT ?)";
                return query;
            }
        };
    }

    @Override
    public Object count(Continuation continuation) {
        final String _sql = "SELECT COUNT(*) FROM product";

        // No parameters, so the statement is acquired with 0 arguments.
        w_2 _statement = w_2.k(_sql, 0);

        CancellationSignal cancellationSignal = g2.b_2.a();

        return f_2.a(this.__db, false, cancellationSignal, new Callable<Integer>() {
            public Integer call() {
                Cursor _cursor = g2.b_2.c(__db, _statement, false, null);

                Integer rowCount;
                try {
                    // COUNT(*) always yields one row; the 0 fallback only covers an empty cursor.
                    if (_cursor.moveToFirst()) {
                        int _result = _cursor.getInt(0);

                        rowCount = _result;
                    } else {
                        rowCount = 0;
                    }
                } finally {
                    _cursor.close();
                    // Releases the statement even when the read throws.
                    _statement.o();
                }

                return rowCount;
            }
        }, continuation);
    }

    @Override
    public Object insert(final Product newProduct, Continuation continuation) {
        return f_2.b(this.__db,
                true,
                new Callable<Unit>() {
                    public Unit call() {
                        // The insert runs inside an explicit transaction; without D() the i() call
                        // ends it rolled back.
                        __db.e();

                        try {
                            __upsertAdapterOfProduct.b(newProduct);
                            __db.D();

                            return Unit.a;
                        } finally {
                            __db.i();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object findByServerId(long serverId, Continuation continuation) {
        final String _sql = "SELECT * FROM product p WHERE p.server_id = ? LIMIT 1";

        w_2 _statement = w_2.k(_sql, 1);

        _statement.a0(1, serverId);

        CancellationSignal cancellationSignal = g2.b_2.a();

        return f_2.a(this.__db, false, cancellationSignal, new Callable<Product>() {
            public Product call() {
                Cursor _cursor = g2.b_2.c(__db, _statement, false, null);

                Product result;
                try {
                    int _cursorIndexOfId = g2.a_2.d(_cursor, "id");
                    int _cursorIndexOfServerId = g2.a_2.d(_cursor, "server_id");
                    int _cursorIndexOfShelfLife = g2.a_2.d(_cursor, "shelf_life");
                    int _cursorIndexOfShelfLifeType = g2.a_2.d(_cursor, "shelf_life_type");
                    int _cursorIndexOfShelfLifePeriod = g2.a_2.d(_cursor, "shelf_life_period");
                    int _cursorIndexOfLastUsage = g2.a_2.d(_cursor, "last_usage");

                    Product product;
                    // Only the first row is used; with no match the result is null rather than an
                    // exception.
                    if (_cursor.moveToFirst()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        long _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);

                        Integer _tmpShelfLife;
                        if (_cursor.isNull(_cursorIndexOfShelfLife)) {
                            _tmpShelfLife = null;
                        } else {
                            _tmpShelfLife = _cursor.getInt(_cursorIndexOfShelfLife);
                        }

                        // shelf_life_type is read without a null check, so a NULL or unknown
                        // string throws here.
                        Product.ShelfLifeKind _tmpShelfLifeType = parseValidity(_cursor.getString(_cursorIndexOfShelfLifeType));

                        Product.ShelfLifeLocation _tmpShelfLifePeriod;
                        if (_cursor.isNull(_cursorIndexOfShelfLifePeriod)) {
                            _tmpShelfLifePeriod = null;
                        } else {
                            _tmpShelfLifePeriod = parsePeriod(_cursor.getString(_cursorIndexOfShelfLifePeriod));
                        }

                        long _tmp = _cursor.getLong(_cursorIndexOfLastUsage);
                        Instant _tmpLastUsage = instantConverter.b(_tmp);

                        product = new Product(_tmpId, _tmpServerId, _tmpShelfLife, _tmpShelfLifeType, _tmpShelfLifePeriod, _tmpLastUsage);
                    } else {
                        product = null;
                    }

                    result = product;
                } finally {
                    _cursor.close();
                    _statement.o();
                }

                return result;
            }
        }, continuation);
    }

    /**
     * Stored names must match parsePeriod exactly; renaming a constant breaks reading old rows.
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
     * Must stay in step with parseValidity, which rejects any other string.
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
        return f_2.b(this.__db, true, new Callable<Integer>() {
            public Integer call() {
                // The prepared statement is acquired per call and handed back in the outer
                // finally, even if the delete fails.
                i2.k_2 _stmt = __preparedStmtOfDeleteOldest.b();
                _stmt.a0(1, count);

                Integer rowsDeleted;
                try {
                    __db.e();

                    try {
                        // Returns the count of rows actually deleted, which can be less than
                        // count.
                        Integer _result = _stmt.G();
                        __db.D();

                        rowsDeleted = _result;
                    } finally {
                        __db.i();
                    }
                } finally {
                    __preparedStmtOfDeleteOldest.h(_stmt);
                }

                return rowsDeleted;
            }
        }, continuation);
    }

    public static List noProducts() {
        return Collections.emptyList();
    }
}
