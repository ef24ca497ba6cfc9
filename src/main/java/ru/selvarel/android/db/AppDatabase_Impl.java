package ru.selvarel.android.db;

import app.product.dao.ProductDao;
import app.product.dao.ProductDaoImpl;

import e2.t_2;
import e2.v_2;

import g2.d_2;

import i2.g_2;
import i2.h_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the single product table. The DAO is created on first request, and the schema is created
 * and checked by the delegate built in h.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile, so a thread that skips the lock in getCacheDao sees a fully constructed DAO, not a
     * half-built one.
     */
    private volatile ProductDao productDaoInstance;

    @Override
    public ProductDao getCacheDao() {
        if (productDaoInstance != null) {
            return productDaoInstance;
        }
        // The second check under the lock stops two threads that both saw null from creating two
        // DAOs, so every caller gets the same instance.
        synchronized (this) {
            if (productDaoInstance == null) {
                productDaoInstance = new ProductDaoImpl(this);
            }
            return productDaoInstance;
        }
    }

    @Override
    protected androidx.room.c_2 g() {
        // Both maps are empty, meaning no shadow tables and no views. "product" is the only table
        // name passed.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new androidx.room.c_2(this,
                shadowTablesMap,
                viewTables,
                "product");
    }

    @Override
    protected h_2 h(e2.h_2 config) {
        final v_2 delegate = new v_2(config, new v_2.b_2(1) {
            @Override
            public void a(g_2 db) {
                // This CREATE TABLE, the unique index below and the column map in g must describe
                // the same schema, or the check in g reports a mismatch.
                db.z("CREATE TABLE IF NOT EXISTS `product` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `shelf_life` INTEGER, `shelf_life_type` TEXT NOT NULL, `shelf_life_period` TEXT, `last_usage` INTEGER NOT NULL)");
                db.z("CREATE UNIQUE INDEX IF NOT EXISTS `index_product_server_id` ON `product` (`server_id`)");
                db.z("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here must equal the first hash passed with the delegate. INSERT
                // OR REPLACE keeps a single row with id 42.
                db.z("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'abb1fda4f9d5e58847c2fcf69d713e69')");
            }

            @Override
            public void b(g_2 db) {
                // Only the product table is dropped here; room_master_table is left in place.
                db.z("DROP TABLE IF EXISTS `product`");
                List<? extends t_2.b_2> callbacks = AppDatabase_Impl.this.h;
                if (callbacks != null) {
                    for (t_2.b_2 callback : callbacks) {
                        callback.b(db);
                    }
                }
            }

            @Override
            public void c(g_2 db) {
                List<? extends t_2.b_2> callbacks = AppDatabase_Impl.this.h;
                if (callbacks != null) {
                    for (t_2.b_2 callback : callbacks) {
                        callback.a(db);
                    }
                }
            }

            @Override
            public void d(g_2 db) {
                // The database is stored before w and the callbacks run, so they all see it
                // already set.
                AppDatabase_Impl.this.a = db;
                AppDatabase_Impl.this.w(db);
                List<? extends t_2.b_2>callbacks = AppDatabase_Impl.this.h;
                if (callbacks != null) {
                    for (t_2.b_2 callback : callbacks) {
                        callback.c(db);
                    }
                }
            }

            @Override
            public void e(g_2 db) {
            }

            @Override
            public void f(g_2 db) {
                g2.b_2.b(db);
            }

            @Override
            public v_2.c_2 g(g_2 db) {
                // Expected layout of product. Each entry must track its column in the CREATE TABLE
                // above, including which columns are NOT NULL and which one is the primary key.
                final HashMap<String, d_2.a_2> columns = new HashMap<>(6);
                columns.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
                columns.put("server_id", new d_2.a_2("server_id", "INTEGER", true, 0, null, 1));
                columns.put("shelf_life", new d_2.a_2("shelf_life", "INTEGER", false, 0, null, 1));
                columns.put("shelf_life_type", new d_2.a_2("shelf_life_type", "TEXT", true, 0, null, 1));
                columns.put("shelf_life_period", new d_2.a_2("shelf_life_period", "TEXT", false, 0, null, 1));
                columns.put("last_usage", new d_2.a_2("last_usage", "INTEGER", true, 0, null, 1));
                final HashSet foreignKeys = new HashSet<>(0);
                final HashSet<d_2.e_2> indices = new HashSet<>(1);
                indices.add(new d_2.e_2("index_product_server_id", true, Arrays.asList("server_id"),
                        Arrays.asList("ASC")));
                final d_2 expected = new d_2("product", columns, foreignKeys, indices);
                // On any difference the result is false, and the message carries both the expected
                // and the found table description.
                final d_2 found = d_2.a(db, "product");
                if (!expected.equals(found)) {
                    return new v_2.c_2(false, "product(ru.selvarel.android.db.entity.ProductEntity).\n"
                            + " Expected:\n" + expected + "\n"
                            + " Found:\n" + found);
                }
                return new v_2.c_2(true, null);
            }
        }, "abb1fda4f9d5e58847c2fcf69d713e69", "6f704d062fb9f45977a6f28e41cc999f");
        final h_2.b_2 builder = h_2.b_2.a(config.a)
                .d(config.b)
                .c(delegate)
                .b();
        return config.c.a(builder);
    }

    @Override
    public List j(Map autoMigrationSpecs) {
        // Always returns an empty list, whatever map is passed.
        return new ArrayList<>();
    }

    @Override
    public Set p() {
        return new HashSet<>();
    }

    @Override
    protected Map q() {
        final HashMap<Class<?>, List<Class<?>>> daoMap = new
                HashMap<>();
        daoMap.put(ProductDao.class, ProductDaoImpl.noProducts());
        return daoMap;
    }
}
