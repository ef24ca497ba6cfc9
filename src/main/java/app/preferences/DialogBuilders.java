package app.preferences;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

public final class DialogBuilders {
    public static final DialogBuilders INSTANCE = new DialogBuilders();

    private DialogBuilders() {
    }

    /**
     * Every alert built here shares one style.
     */
    public final AlertDialog.Builder createAlertBuilder(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // 2132082987: the app's alert dialog style resource
        return new AlertDialog.Builder(activity, 2132082987);
    }
}
