package app.preferences;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

public final class DialogBuilders {
    public static final DialogBuilders INSTANCE = new DialogBuilders();

    private DialogBuilders() {
    }

    /**
     * Every alert built here shares one style.
     */
    public final AlertDialog.Builder createAlertBuilder(Activity activity) {
        N8.o.f(activity, "activity");
        // 2132082987: the app's alert dialog style resource
        return new AlertDialog.Builder(activity, 2132082987);
    }
}
