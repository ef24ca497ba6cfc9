/*
 * Remembers one long under a key built from the subclass prefix, with -1 meaning unset, and moves
 * it into and out of a Bundle so it outlives recreation.
 */
package app.photoinput;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

public abstract class SavedLongState implements SavedStateContract {
    private long savedValue = -1;

    private final String stateKey() {
        // With the prefix "Gallery" the key is "Gallery_data_to_remember".
        return getKeyPrefix() + "_data_to_remember";
    }

    @Override // app.photoinput.SavedStateContract
    public void restoreState(Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(savedInstanceState, "savedInstanceState");
        // A missing key yields -1, the same as the unset state.
        savedValue = savedInstanceState.getLong(stateKey(), -1);
    }

    @Override // app.photoinput.SavedStateContract
    public void saveState(Bundle out) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.putLong(stateKey(), savedValue);
    }

    @Override // app.photoinput.SavedStateContract
    public void takeAction(long value) {
        this.savedValue = value;
    }

    protected final long getSavedValue() {
        return this.savedValue;
    }

    protected abstract String getKeyPrefix();
}
