/*
 * Contract for objects that keep a long across state saving and act on it.
 */
package app.photoinput;

import android.os.Bundle;

public interface SavedStateContract {
    void restoreState(Bundle bundle);

    void saveState(Bundle bundle);

    void takeAction(long value);

    public abstract class RememberingDefaults {
        /**
         * Follows Kotlin's default-argument pattern: bit 0 of mask replaces value with -1, so mask
         * 1 calls takeAction(-1). A non-null marker is rejected.
         */
        public static void takeActionWithDefaults(SavedStateContract savedStateContract, long value, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: takeAction");
            } else {
                if ((mask & 1) != 0) {
                    value = -1;
                }
                savedStateContract.takeAction(value);
            }
        }
    }
}
