/*
 * Singleton factory for AlertDialog builders bound to the given activity and the app's AlertDialog
 * theme style, so every dialog built from it shares one look; callers finish and show the builder
 * themselves.
 */
package app.preferences;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import ru.selvarel.android.R;

public final class DialogBuilders {
    public static final DialogBuilders INSTANCE = new DialogBuilders();

    private DialogBuilders() {
    }

    public final AlertDialog.Builder createAlertBuilder(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        return new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
    }
}
