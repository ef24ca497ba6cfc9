/*
 * Four time units, each mapped to a fixed lowercase API string.
 */
package app.shop;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ShelfLifePeriod {
    HOUR,
    DAY,
    MONTH,
    YEAR;

    // Entries list of this enum
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Every current constant has a case, so the default branch only runs if a constant is added
     * without one. It then throws NoWhenBranchMatchedException.
     */
    public final String toApiString() {
        switch (this) {
            case HOUR:
                return "hour";
            case DAY:
                return "day";
            case MONTH:
                return "month";
            case YEAR:
                return "year";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
