/*
 * Four sort orders, with entries listing them in declaration order as EnumEntries.
 */
package app.terms;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TermSortOrder {
    BY_CREATION_DATE_DESC,
    BY_EXPIRATION_DATE,
    BY_VENDOR_CODE,
    BY_PRODUCT_NAME;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
