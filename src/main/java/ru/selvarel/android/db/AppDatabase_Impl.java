/*
 * Room database implementation for one table, product. It builds the SQLite open helper whose
 * delegate creates, drops, opens and validates that table, hands out one shared ProductDao, and
 * empties the table on request. The RoomDatabase base class calls createOpenHelper. The delegate's
 * onOpen then stores the opened database and starts the invalidation tracker from
 * createInvalidationTracker, which watches only product. Every caller of getCacheDao gets the same
 * DAO, and clearAllTables works through the same open helper.
 */
package ru.selvarel.android.db;

import app.product.dao.ProductDao;
import app.product.dao.ProductDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the single product table. The DAO is created on first request, and the schema is created
 * and checked by the delegate built in createOpenHelper.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Written once under the lock in getCacheDao. It is volatile so that a thread reading it
     * outside the lock sees a fully built DAO.
     */
    private volatile ProductDao productDaoInstance;

    @Override
    public ProductDao getCacheDao() {
        // Once the DAO exists, this path returns it without locking. The second null check inside
        // the lock stops two threads that both saw null from each creating a DAO.
        if (productDaoInstance != null) {
            return productDaoInstance;
        }
        synchronized (this) {
            if (productDaoInstance == null) {
                productDaoInstance = new ProductDaoImpl(this);
            }
            return productDaoInstance;
        }
    }

    @Override
    public void clearAllTables() {
        // Room's check that this blocking work is off the main thread; it runs before any database
        // access.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete is committed only if setTransactionSuccessful is reached. If an exception
            // skips that call, endTransaction rolls the delete back.
            super.beginTransaction();
            db.execSQL("DELETE FROM `product`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM run in finally, after the transaction has ended, so they
            // run even when the delete failed. VACUUM is skipped while an outer transaction is
            // still open, because SQLite refuses VACUUM inside a transaction.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so the tracker watches only the one table
        // named below.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this,
                shadowTablesMap,
                viewTables,
                "product");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The delegate is declared as version 1, and RoomOpenHelper calls its methods to create,
        // open, migrate and validate the file. The first string after the delegate is the identity
        // hash that createAllTables also stores in room_master_table. The second is the legacy
        // hash, used when checking an existing file.
        final RoomOpenHelper delegate = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // This CREATE TABLE, the unique index below and the column map in onValidateSchema must describe
                // the same schema, or the check in g reports a mismatch.
                db.execSQL("CREATE TABLE IF NOT EXISTS `product` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `shelf_life` INTEGER, `shelf_life_type` TEXT NOT NULL, `shelf_life_period` TEXT, `last_usage` INTEGER NOT NULL)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_product_server_id` ON `product` (`server_id`)");
                // room_master_table keeps the identity hash so that a later open can compare the
                // file against the hash given to RoomOpenHelper.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'abb1fda4f9d5e58847c2fcf69d713e69')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only product is dropped. Each registered callback is then told about the
                // destructive migration and given the same db handle.
                db.execSQL("DROP TABLE IF EXISTS `product`");
                List<? extends RoomDatabase.Callback> callbacks = AppDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                List<? extends RoomDatabase.Callback> callbacks = AppDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The handle is stored and the invalidation tracker set up before the user
                // callbacks run, so their onOpen sees a ready tracker.
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                List<? extends RoomDatabase.Callback>callbacks = AppDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Called before migrations run. It removes FTS sync triggers from the file.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> columns = new HashMap<>(6);
                // The arguments are name, declared type, not-null flag and primary key position,
                // with no default value. The position is 1 for id and 0 for every other column.
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                columns.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, 1));
                columns.put("shelf_life", new TableInfo.Column("shelf_life", "INTEGER", false, 0, null, 1));
                columns.put("shelf_life_type", new TableInfo.Column("shelf_life_type", "TEXT", true, 0, null, 1));
                columns.put("shelf_life_period", new TableInfo.Column("shelf_life_period", "TEXT", false, 0, null, 1));
                columns.put("last_usage", new TableInfo.Column("last_usage", "INTEGER", true, 0, null, 1));
                final HashSet foreignKeys = new HashSet<>(0);
                final HashSet<TableInfo.Index> indices = new HashSet<>(1);
                indices.add(new TableInfo.Index("index_product_server_id", true, Arrays.asList("server_id"),
                        Arrays.asList("ASC")));
                final TableInfo expected = new TableInfo("product", columns, foreignKeys, indices);
                // Reads the live schema of product from the file. equals compares columns, foreign
                // keys and indices, so any difference from what createAllTables builds fails this
                // check.
                final TableInfo found = TableInfo.read(db, "product");
                if (!expected.equals(found)) {
                    // A failed result carries both table descriptions, and RoomOpenHelper rejects
                    // the open with this message.
                    return new RoomOpenHelper.ValidationResult(false, "product(ru.selvarel.android.db.entity.ProductEntity).\n"
                            + " Expected:\n" + expected + "\n"
                            + " Found:\n" + found);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "abb1fda4f9d5e58847c2fcf69d713e69", "6f704d062fb9f45977a6f28e41cc999f");
        // The helper comes from the configured factory, with the delegate as its callback, so
        // every create, open and upgrade event goes through the delegate above.
        final SupportSQLiteOpenHelper.Configuration builder = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(delegate)
                .build();
        return config.sqliteOpenHelperFactory.create(builder);
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecs) {
        // There are no auto migrations; each call returns a new empty list.
        return new ArrayList<>();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> daoMap = new
                HashMap<>();
        // Maps ProductDao to the list returned by ProductDaoImpl.noProducts. The base class reads
        // this map as the type converters each DAO requires.
        daoMap.put(ProductDao.class, ProductDaoImpl.noProducts());
        return daoMap;
    }
}
