package app.shop;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The constant order gives the ordinals, so reordering changes any value stored by ordinal.
 */
public enum ShopType {
    REGULAR,
    SP;

    // Entries list of this enum
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
