/*
 * An AnalyticsTracker backed by Firebase Analytics. Each call fetches the shared FirebaseAnalytics
 * instance for the stored context and passes the name and values through unchanged.
 */
package ob;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import kb.AnalyticsTracker;

import kotlin.jvm.internal.Intrinsics;

/**
 * Sends events and user properties to Firebase Analytics. FirebaseAnalytics is looked up only when
 * something is sent, so building this tracker on a device without Google services touches nothing.
 */
public final class FirebaseAnalyticsTracker implements AnalyticsTracker {
    private final Context context;

    public FirebaseAnalyticsTracker(final Context context) {
        // A null context throws at once, before it is stored, instead of failing later on the
        // first event.
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public void logEvent(final String name, final Bundle params) {
        Intrinsics.checkNotNullParameter(name, "name");
        // Null params reach Firebase as they are, which means an event without parameters.
        FirebaseAnalytics.getInstance(this.context).logEvent(name, params);
    }

    @Override
    public void setUserProperty(final String name, final String value) {
        Intrinsics.checkNotNullParameter(name, "name");
        FirebaseAnalytics.getInstance(this.context).setUserProperty(name, value);
    }
}
