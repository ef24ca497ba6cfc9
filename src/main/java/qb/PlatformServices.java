/*
 * Answers on each call whether a platform's services can be used. It asks Google Play services
 * again every time and caches nothing.
 */
package qb;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tells whether a platform's services can be used on this device right now.
 */
public final class PlatformServices {
    private final Context context;

    public PlatformServices(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    /**
     * For GOOGLE, true only when Google Play services are installed, enabled and recent enough for
     * the libraries the app is built with.
     */
    public boolean isAvailable(final Platform platform) {
        Intrinsics.checkNotNullParameter(platform, "platform");
        // Any result other than SUCCESS gives false, for example when services are missing,
        // disabled or need an update. For any platform other than GOOGLE, the && skips the check.
        return platform == Platform.GOOGLE
                && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.context) == ConnectionResult.SUCCESS;
    }
}
