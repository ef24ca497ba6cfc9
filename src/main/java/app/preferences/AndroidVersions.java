/*
 * Singleton of checks against the running device's API level; each returns true at or above its
 * threshold, so a device at level 31 passes the 29 and 31 checks but not 33.
 */
package app.preferences;

import android.os.Build;

public final class AndroidVersions {
    public static final AndroidVersions INSTANCE = new AndroidVersions();

    private AndroidVersions() {
    }

    public final boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public final boolean isAndroid12OrLater() {
        return Build.VERSION.SDK_INT >= 31;
    }

    public final boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
