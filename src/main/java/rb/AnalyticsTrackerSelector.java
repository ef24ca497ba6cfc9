/*
 * Picks the analytics tracker a caller should use by asking the platform services whether the
 * Google platform is available. Both candidate trackers are supplied at construction and neither
 * is created here. Availability is checked again on each selectTracker call, so the result matches
 * the state at that moment.
 */
package rb;

import kotlin.jvm.internal.Intrinsics;

import kb.AnalyticsTracker;
import mb.FallbackAnalyticsTracker;
import ob.FirebaseAnalyticsTracker;
import qb.Platform;
import qb.PlatformServices;

public final class AnalyticsTrackerSelector {
    private final FirebaseAnalyticsTracker firebaseTracker;
    private final FallbackAnalyticsTracker fallbackTracker;
    private final PlatformServices platformServices;

    public AnalyticsTrackerSelector(final FirebaseAnalyticsTracker firebaseAnalyticsTracker, final FallbackAnalyticsTracker fallbackAnalyticsTracker, final PlatformServices platformServices) {
        Intrinsics.checkNotNullParameter(firebaseAnalyticsTracker, "firebaseAnalyticsTracker");
        Intrinsics.checkNotNullParameter(fallbackAnalyticsTracker, "fallbackAnalyticsTracker");
        Intrinsics.checkNotNullParameter(platformServices, "platformServices");
        this.firebaseTracker = firebaseAnalyticsTracker;
        this.fallbackTracker = fallbackAnalyticsTracker;
        this.platformServices = platformServices;
    }

    public AnalyticsTracker selectTracker() {
        // When isAvailable(Platform.GOOGLE) returns false, the fallback instance is returned
        // instead of the Firebase one.
        return this.platformServices.isAvailable(Platform.GOOGLE) ? this.firebaseTracker : this.fallbackTracker;
    }
}
