/*
 * Pushes the signed-in user's role and login into analytics user properties from a Sync, and on
 * sign-out blanks both and resets the app-wide analytics client. Each call builds a fresh
 * AnalyticsTracker from the given context, so no tracker state is kept between calls.
 */
package app.preferences;

import app.shop.Sync;

import android.content.Context;

import app.analytics.AnalyticsTracker;
import ru.selvarel.android.App;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AccountStore {

    public static final AccountStore INSTANCE = new AccountStore();

    private AccountStore() {
    }

    public final void saveAccount(Context context, Sync sync) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sync, "sync");
        AnalyticsTracker tracker = new AnalyticsTracker(context);
        tracker.setUserProperty("role", sync.getUserInfo().getRole());
        String login = sync.getUserInfo().getLogin();
        // take(login, 36) keeps at most the first 36 characters; a shorter login passes through
        // unchanged.
        tracker.setUserProperty("login", StringsKt.take(login, 36));
    }

    public final void clearAccount(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        AnalyticsTracker tracker = new AnalyticsTracker(context);
        tracker.setUserProperty("role", null);
        tracker.setUserProperty("login", null);
        App.Companion.getInstance().getAmplitude().reset();
    }
}
