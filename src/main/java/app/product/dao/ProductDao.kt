/*
 * Room access to locally stored products: a row count, an upsert that replaces a row with the same
 * key, lookup by server id, and trimming by oldest last_usage.
 */
package app.product.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import db.Product

@Dao
interface ProductDao {

    @Query("SELECT COUNT(*) FROM product")
    suspend fun count(): Int

    @Upsert
    suspend fun insert(newProduct: Product)

    @Query("SELECT * FROM product p WHERE p.server_id = :serverId LIMIT 1")
    suspend fun findByServerId(serverId: Long): Product?

    // Deletes the given number of least recently used products.
    @Query("DELETE FROM product WHERE id IN (SELECT id FROM product ORDER BY last_usage ASC LIMIT :count)")
    suspend fun deleteOldest(count: Int): Int
}
