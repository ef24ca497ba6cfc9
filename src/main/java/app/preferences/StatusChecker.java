/*
 * Reports whether billing is available for the current shop, reading it through AppPreferences on
 * each call.
 */
package app.preferences;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class StatusChecker {

    private final AppPreferences store;

    public StatusChecker(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.store = new AppPreferences(context);
    }

    public final boolean isActive() {
        return this.store.isBillingAvailableForShop();
    }
}
