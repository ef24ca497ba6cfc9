/*
 * Holds six shared DateTimeFormatter patterns that are built once in the static initializer and
 * handed out through getters. DateTimeFormatter is immutable and thread-safe, so the same
 * instances can be used from any thread. ofPattern without a locale captures the default locale in
 * effect when this class is initialized, and that locale decides the month names in the MMM
 * patterns.
 */
package app.preferences;

import java.time.format.DateTimeFormatter;

import kotlin.jvm.internal.Intrinsics;

public final class DateFormats {

    public static final DateFormats INSTANCE = new DateFormats();
    private static final DateTimeFormatter fullDate;
    private static final DateTimeFormatter fullDateTime;
    private static final DateTimeFormatter longDateTime;
    public static final int VERSION = 8;
    private static final DateTimeFormatter shortDate;
    private static final DateTimeFormatter shortDateTime;
    private static final DateTimeFormatter dayMonth;

    private DateFormats() {
    }

    public final DateTimeFormatter getDayMonthFormat() {
        return dayMonth;
    }

    public final DateTimeFormatter getFullDateFormat() {
        return fullDate;
    }

    public final DateTimeFormatter getShortDateFormat() {
        return shortDate;
    }

    public final DateTimeFormatter getFullDateTimeFormat() {
        return fullDateTime;
    }

    public final DateTimeFormatter getShortDateTimeFormat() {
        return shortDateTime;
    }

    public final DateTimeFormatter getLongDateTimeFormat() {
        return longDateTime;
    }

    static {
        // yy prints only the last two digits of the year and HH is a 24-hour clock, so an
        // afternoon time prints as 14:30 rather than 2:30.
        DateTimeFormatter dateTimeFormatterOfPattern = DateTimeFormatter.ofPattern("dd.MM.yy");
        Intrinsics.checkNotNullExpressionValue(dateTimeFormatterOfPattern, "ofPattern(...)");
        shortDate = dateTimeFormatterOfPattern;
        DateTimeFormatter dateTimeFormatterOfPattern2 = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        Intrinsics.checkNotNullExpressionValue(dateTimeFormatterOfPattern2, "ofPattern(...)");
        fullDate = dateTimeFormatterOfPattern2;
        // d prints the day without zero padding and MMM a short month name, and this pattern has
        // no year; the month text follows the locale captured at initialization.
        DateTimeFormatter dateTimeFormatterOfPattern3 = DateTimeFormatter.ofPattern("d MMM");
        Intrinsics.checkNotNullExpressionValue(dateTimeFormatterOfPattern3, "ofPattern(...)");
        dayMonth = dateTimeFormatterOfPattern3;
        DateTimeFormatter dateTimeFormatterOfPattern4 = DateTimeFormatter.ofPattern("dd.MM.yy HH:mm");
        Intrinsics.checkNotNullExpressionValue(dateTimeFormatterOfPattern4, "ofPattern(...)");
        shortDateTime = dateTimeFormatterOfPattern4;
        DateTimeFormatter dateTimeFormatterOfPattern5 = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
        Intrinsics.checkNotNullExpressionValue(dateTimeFormatterOfPattern5, "ofPattern(...)");
        fullDateTime = dateTimeFormatterOfPattern5;
        DateTimeFormatter dateTimeFormatterOfPattern6 = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm");
        Intrinsics.checkNotNullExpressionValue(dateTimeFormatterOfPattern6, "ofPattern(...)");
        longDateTime = dateTimeFormatterOfPattern6;
    }
}
