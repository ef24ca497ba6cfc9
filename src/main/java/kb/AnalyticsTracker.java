package kb;

import android.os.Bundle;

/**
 * One analytics backend: it receives named events, with or without parameters, and user
 * properties.
 */
public interface AnalyticsTracker {
    /** params may be null for an event without parameters. */
    void logEvent(String name, Bundle params);

    /** A null value clears the property. */
    void setUserProperty(String name, String value);
}
