/*
 * Room entity with one row per server product, which the unique index on server_id enforces. The
 * Instant column goes through InstantConverter. An id of 0 lets Room assign the key on insert, and
 * lastUsage defaults to the moment the object is built.
 */
package db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.time.Instant

/**
 * A product's local shelf-life override, keyed by the product's server id. lastUsage orders the
 * rows for ShrinkWorker, which deletes the least recently used ones first.
 */
@Entity(tableName = "product", indices = [Index(value = ["server_id"], unique = true)])
data class Product(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Long = 0,
    @ColumnInfo(name = "server_id") val serverId: Long,
    @ColumnInfo(name = "shelf_life") val shelfLife: Int?,
    @ColumnInfo(name = "shelf_life_type") val shelfLifeType: ShelfLifeKind,
    @ColumnInfo(name = "shelf_life_period") val shelfLifePeriod: ShelfLifeLocation?,
    @ColumnInfo(name = "last_usage") val lastUsage: Instant = Instant.now()
) {
    enum class ShelfLifeKind { VALID_FOR, VALID_UNTIL }

    enum class ShelfLifeLocation { HOUR, DAY, MONTH, YEAR }
}
