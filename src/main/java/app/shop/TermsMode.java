package app.shop;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The constant order gives the ordinals, so reordering changes any value stored by ordinal.
 */
public enum TermsMode {
    REQUIRED,
    SKIP,
    OPTIONAL;

    // Entries list of this enum
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
