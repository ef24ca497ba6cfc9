/*
 * An AnalyticsTracker that writes each event and user property to the app log at info level and
 * keeps nothing.
 */
package mb;

import android.os.Bundle;

import app.logging.AppLogger;

import kb.AnalyticsTracker;

import kotlin.jvm.internal.Intrinsics;

/**
 * Used where Google services are missing: each event and user property is written to the app's
 * log as it comes, so nothing is held or sent anywhere.
 */
public final class FallbackAnalyticsTracker implements AnalyticsTracker {

    @Override
    public void logEvent(final String name, final Bundle params) {
        Intrinsics.checkNotNullParameter(name, "name");
        // Example: an event named open with no params logs "Analytics event open". With params,
        // the Bundle's text form follows the name.
        AppLogger.INSTANCE.info(params == null ? "Analytics event " + name : "Analytics event " + name + " " + params);
    }

    @Override
    public void setUserProperty(final String name, final String value) {
        Intrinsics.checkNotNullParameter(name, "name");
        // A null value, which clears the property, prints as "null" through string concatenation.
        AppLogger.INSTANCE.info("Analytics user property " + name + " = " + value);
    }
}
