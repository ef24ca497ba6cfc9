/*
 * Singleton that maps an AppTheme to AppCompat's default night mode. setTheme saves the choice
 * through ThemeStore and then applies it, while applySavedTheme only reads and applies; each call
 * builds a fresh ThemeStore over the given context.
 */
package app.preferences;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class ThemeManager {
    public static final ThemeManager INSTANCE = new ThemeManager();

    private ThemeManager() {
    }

    private final void applyTheme(AppTheme appTheme) {
        // Night modes: 1 = off, 2 = on, -1 = follow the system
        int nightMode;
        switch (appTheme) {
            case LIGHT:
                nightMode = 1;
                break;
            case DARK:
                nightMode = 2;
                break;
            case SYSTEM:
                nightMode = -1;
                break;
            default:
                // Throws for any AppTheme value other than the three handled above.
                throw new NoWhenBranchMatchedException();
        }
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }

    private final void saveTheme(AppTheme appTheme, Context context) {
        new ThemeStore(context).setTheme(appTheme);
    }

    public final void applySavedTheme(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        applyTheme(getSavedTheme(context));
    }

    /**
     * Reports support only through the API-level-29 check; applyTheme itself accepts SYSTEM on any
     * level.
     */
    public final boolean supportsSystemTheme() {
        return AndroidVersions.INSTANCE.isAndroidQOrLater();
    }

    public final AppTheme getSavedTheme(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new ThemeStore(context).getTheme();
    }

    public final void setTheme(AppTheme appTheme, Context context) {
        Intrinsics.checkNotNullParameter(appTheme, "theme");
        Intrinsics.checkNotNullParameter(context, "context");
        // Saved before applying, so anything recreated when the night mode changes already reads
        // the new theme from the store.
        saveTheme(appTheme, context);
        applyTheme(appTheme);
    }
}
