/*
 * Gives callers one analytics object that never fixes a backend: the constructor builds both
 * trackers and the selector once, and each call asks the selector again, so the choice is made per
 * event. Names and parameter bundles must be non-null and are rejected at once with the
 * parameter's name; only a property value may be null.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import mb.FallbackAnalyticsTracker;
import ob.FirebaseAnalyticsTracker;
import qb.PlatformServices;
import rb.AnalyticsTrackerSelector;

/**
 * Hands each event and user property to the backend the selector picks at that moment: Firebase
 * Analytics when Google services are available, otherwise the fallback that writes to the log.
 */
public final class AnalyticsTracker {
    private final AnalyticsTrackerSelector selector;

    public AnalyticsTracker(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Both backends exist from construction on, whichever one the selector later returns.
        this.selector = new AnalyticsTrackerSelector(new FirebaseAnalyticsTracker(context), new FallbackAnalyticsTracker(), new PlatformServices(context));
    }

    public final void logEvent(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // An event without parameters reaches the backend with a null bundle.
        this.selector.selectTracker().logEvent(name, null);
    }

    public final void logEventWithParams(String name, Bundle params) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(params, "params");
        this.selector.selectTracker().logEvent(name, params);
    }

    /**
     * A null value clears the property.
     */
    public final void setUserProperty(String name, String value) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.selector.selectTracker().setUserProperty(name, value);
    }

    /**
     * Every event is handed to the backend at once, so this tracker holds nothing to push, and
     * neither backend offers a flush: Firebase uploads its batches on its own schedule and the
     * fallback writes each event to the log as it comes.
     */
    public final void flush() {
    }
}
