/*
 * Room converts Instant columns to epoch milliseconds and back, so any precision finer than a
 * millisecond is lost.
 */
package bb

import androidx.room.TypeConverter
import java.time.Instant

/**
 * Stores an Instant as epoch milliseconds.
 */
class InstantConverter {
    @TypeConverter
    fun fromInstant(value: Instant): Long = value.toEpochMilli()

    @TypeConverter
    fun toInstant(value: Long): Instant = Instant.ofEpochMilli(value)
}
