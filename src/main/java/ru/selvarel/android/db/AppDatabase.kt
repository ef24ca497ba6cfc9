/*
 * Room database at version 1 with the Product table, storing Instant through InstantConverter.
 * build opens the file app_database with no migrations, so any schema change needs a version bump
 * and a migration.
 */
package ru.selvarel.android.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.product.dao.ProductDao
import bb.InstantConverter
import db.Product

/**
 * The local database: one table of per-product shelf-life overrides. Its code is the hand-written
 * AppDatabase_Impl.
 */
@Database(entities = [Product::class], version = 1)
@TypeConverters(InstantConverter::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun getCacheDao(): ProductDao

    companion object {
        fun build(context: Context): AppDatabase =
            Room.databaseBuilder(context, AppDatabase::class.java, "app_database").build()
    }
}
