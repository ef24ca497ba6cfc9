/*
 * Builds a PendingIntent that opens the main activity; request code 0 with the same explicit
 * intent means repeated calls match one PendingIntent rather than creating separate ones.
 */
package app.preferences;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ru.selvarel.android.ui.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LaunchPendingIntents {
    public static final LaunchPendingIntents INSTANCE = new LaunchPendingIntents();

    private LaunchPendingIntents() {
    }

    public final PendingIntent createPendingIntent(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        PendingIntent activity = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 201326592);
        Intrinsics.checkNotNullExpressionValue(activity, "getActivity(...)");
        return activity;
    }
}
