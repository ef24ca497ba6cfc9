/*
 * Two validity kinds, each mapped to a fixed API string.
 */
package app.shop;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ValidityType {
    BEST_BEFORE,
    BEST_FOR;

    // Entries list of this enum
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * The API strings differ from the constant names, so name() cannot stand in for this method. A
     * constant added without a case throws NoWhenBranchMatchedException.
     */
    public final String toApiString() {
        switch (this) {
            case BEST_BEFORE:
                return "valid_until";
            case BEST_FOR:
                return "valid_for";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
