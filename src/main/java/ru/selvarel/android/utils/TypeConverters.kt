/*
 * Moshi adapters that convert between JSON strings and the app's date-time types, BigDecimal and
 * network model types. Each nested class pairs a @FromJson method for decoding with a @ToJson
 * method for encoding, and the classes share no state. A Moshi instance uses an adapter only after
 * it has been added to that instance's builder. The date-time adapters parse and format with the
 * java.time ISO formatters. The model-type adapters pass parsing to each type's from function and
 * write the value's toString.
 */
package ru.selvarel.android.utils

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import java.math.BigDecimal
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

import ru.selvarel.android.network.NetworkModels.MeasureUnit
import ru.selvarel.android.network.NetworkModels.NameAndSurnameScreenMode
import ru.selvarel.android.network.NetworkModels.ProductType
import ru.selvarel.android.network.NetworkModels.SetupRequired
import ru.selvarel.android.network.NetworkModels.ShelfLifePeriod
import ru.selvarel.android.network.NetworkModels.ShelfLifeType

class TypeConverters {
    class ZonedDateTimeAdapter {
        @FromJson
        fun fromJson(json: String): ZonedDateTime {
            // ISO_DATE_TIME needs an offset and also accepts a bracketed zone ID. The result is
            // moved to the device's default zone while keeping the same instant, so a value sent
            // at +03:00 and read on a UTC device shows a local hour three lower.
            return ZonedDateTime.parse(json, DateTimeFormatter.ISO_DATE_TIME)
                .withZoneSameInstant(ZoneId.systemDefault())
        }

        @ToJson
        fun toJson(src: ZonedDateTime): String {
            // This writes the offset, and for region-based zones the bracketed zone ID, of the
            // device zone chosen in fromJson rather than the zone that was received.
            return DateTimeFormatter.ISO_DATE_TIME.format(src)
        }
    }

    class LocalDateTimeAdapter {
        @FromJson
        fun fromJson(json: String): LocalDateTime {
            // ISO_LOCAL_DATE_TIME accepts no offset, so a string that carries one makes parse
            // throw DateTimeParseException and the decode fails.
            return LocalDateTime.parse(json, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        }

        @ToJson
        fun toJson(src: LocalDateTime): String {
            return DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(src)
        }
    }

    class OffsetDateTimeAdapter {
        @FromJson
        fun fromJson(json: String): OffsetDateTime {
            // The received offset is kept as it is, and nothing is converted to the device zone,
            // unlike in ZonedDateTimeAdapter.
            return OffsetDateTime.parse(json, DateTimeFormatter.ISO_DATE_TIME)
        }

        @ToJson
        fun toJson(src: OffsetDateTime): String {
            return DateTimeFormatter.ISO_DATE_TIME.format(src)
        }
    }

    class LocalDateAdapter {
        @FromJson
        fun fromJson(json: String): LocalDate {
            return LocalDate.parse(json, DateTimeFormatter.ISO_LOCAL_DATE)
        }

        @ToJson
        fun toJson(src: LocalDate): String {
            return DateTimeFormatter.ISO_LOCAL_DATE.format(src)
        }
    }

    class SetupRequiredTypeAdapter {
        @FromJson
        fun fromJson(json: String?): SetupRequired? {
            return SetupRequired.from(json)
        }

        @ToJson
        fun toJson(src: SetupRequired): String {
            // The value is written with toString, so its form on the wire is whatever
            // SetupRequired's toString returns.
            return src.toString()
        }
    }

    class MeasureUnitAdapter {
        @FromJson
        fun fromJson(json: String): MeasureUnit {
            return MeasureUnit.from(json)
        }

        @ToJson
        fun toJson(src: MeasureUnit): String {
            return src.toString()
        }
    }

    class BigDecimalAdapter {
        @FromJson
        fun fromJson(string: String): BigDecimal {
            return BigDecimal(string)
        }

        @ToJson
        fun toJson(value: BigDecimal): String {
            // stripTrailingZeros turns 100.00 into 1E+2, and toPlainString then prints it as "100"
            // with no exponent, so 1.500 is written as "1.5".
            return value.stripTrailingZeros().toPlainString()
        }
    }

    class NameAndSurnameScreenModeAdapter {
        @FromJson
        fun fromJson(json: String?): NameAndSurnameScreenMode? {
            return NameAndSurnameScreenMode.from(json)
        }

        @ToJson
        fun toJson(src: NameAndSurnameScreenMode): String {
            return src.toString()
        }
    }

    class ShelfLifePeriodAdapter {
        @FromJson
        fun fromJson(json: String): ShelfLifePeriod? {
            return ShelfLifePeriod.from(json)
        }

        @ToJson
        fun toJson(src: ShelfLifePeriod): String {
            return src.toString()
        }
    }

    class ShelfLifeTypeAdapter {
        @FromJson
        fun fromJson(json: String): ShelfLifeType? {
            return ShelfLifeType.from(json)
        }

        @ToJson
        fun toJson(src: ShelfLifeType): String {
            return src.toString()
        }
    }

    class ProductTypeTypeAdapter {
        @FromJson
        fun fromJson(json: String): ProductType? {
            return ProductType.from(json)
        }

        @ToJson
        fun toJson(src: ProductType): String {
            return src.toString()
        }
    }
}
