/*
 * Fixed set of three setup states. ShopConfig requires one of them and compares it by identity.
 */
package app.shop;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SetupRequired {
    FOR_SHOP,
    FOR_SHOPS_NETWORK,
    NOT_REQUIRED;

    // Entries list of this enum
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
