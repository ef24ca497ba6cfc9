/*
 * Signs the user out and answers session questions from the token stored in AppPreferences.
 * signOut and signOutAndClear first queue a SignOutWorker when a non-blank token is stored,
 * passing a flag that differs between them. These two methods and logout then run the same local
 * cleanup: subscription SDK logout, token and session removal, cancelling notifications and the
 * push-token workers, analytics user reset and an analytics flush. Each method builds its own
 * AppPreferences from the given context, so the methods share state only through the stored
 * preferences.
 */
package app.preferences;

import android.content.Context;

import app.analytics.AnalyticsEvents;
import app.shop.UserRole;

import com.adapty.Adapty;
import com.adapty.errors.AdaptyError;
import com.adapty.utils.ErrorCallback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import ru.selvarel.android.worker.SignOutWorker;
import ru.selvarel.android.worker.UploadPushTokenPeriodicWorker;
import ru.selvarel.android.worker.UploadPushTokenWorker;

import androidx.core.app.NotificationManagerCompat;

public final class SessionManager {

    public static final SessionManager INSTANCE = new SessionManager();

    private SessionManager() {
    }

    public final void signOut(Context context, AnalyticsEvents analytics) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(analytics, "analytics");
        signOutInternal(context, analytics, false);
    }

    public final void signOutAndClear(Context context, AnalyticsEvents analytics) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(analytics, "analytics");
        signOutInternal(context, analytics, true);
    }

    public final void logout(Context context, AnalyticsEvents analytics) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(analytics, "analytics");
        finishLogout(context, analytics);
    }

    private final void signOutInternal(Context context, AnalyticsEvents analyticsEvents, boolean z) {
        String applicationToken = new AppPreferences(context).getApplicationToken();
        // A null or blank token skips the server-side sign-out job, but local cleanup still runs.
        if (!(applicationToken == null || StringsKt.isBlank(applicationToken))) {
            SignOutWorker.Companion.enqueue(applicationToken, z, context);
        }
        finishLogout(context, analyticsEvents);
    }

    private final void finishLogout(Context context, AnalyticsEvents analyticsEvents) {
        // The cleanup below does not wait for this callback, so local data is cleared whatever the
        // SDK logout reports.
        Adapty.logout((ErrorCallback) error -> onLogoutResult(error));
        AppPreferences appPreferences = new AppPreferences(context);
        // Once the token is cleared, isLoggedIn reports false, even before the notifications and
        // workers below are cancelled.
        appPreferences.clearApplicationToken();
        appPreferences.clearSession();
        NotificationManagerCompat.from(context).cancelAll();
        UploadPushTokenWorker.Companion.cancel(context);
        UploadPushTokenPeriodicWorker.Companion.cancel(context);
        AccountStore.INSTANCE.clearAccount(context);
        analyticsEvents.flush();
    }

    // The logout result is ignored
    private static final void onLogoutResult(AdaptyError error) {
    }

    public final boolean isLoggedIn(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String applicationToken = new AppPreferences(context).getApplicationToken();
        // Logged in here means only that a non-blank token is stored; nothing checks the token
        // with the server.
        return !(applicationToken == null || StringsKt.isBlank(applicationToken));
    }

    public final String getAuthToken(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new AppPreferences(context).getApplicationToken();
    }

    public final void setAuthToken(String authToken, Context context) {
        Intrinsics.checkNotNullParameter(authToken, "authToken");
        Intrinsics.checkNotNullParameter(context, "context");
        // Any non-null string is stored, including a blank one, which isLoggedIn would then treat
        // as logged out.
        new AppPreferences(context).setApplicationToken(authToken);
    }

    public final String getLogin(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new AppPreferences(context).getUserLogin();
    }

    public final UserRole getAccountType(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new AppPreferences(context).getUserRole();
    }

}
