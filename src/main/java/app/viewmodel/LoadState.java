/*
 * The four states a screen's loading can be in, plus a cached entries list.
 */
package app.viewmodel;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LoadState {
    READY,
    EMPTY,
    ERROR,
    LOADING;

    private static final EnumEntries allStates = EnumEntriesKt.enumEntries(values());
}
