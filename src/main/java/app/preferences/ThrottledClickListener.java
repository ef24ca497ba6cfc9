/*
 * Click listener that runs its action only when at least delayMillis have passed since the last
 * accepted click, timed by the monotonic elapsedRealtime clock.
 */
package app.preferences;

import android.os.SystemClock;
import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ThrottledClickListener implements View.OnClickListener {
    final Function0 action;
    final long delayMillis;
    private long lastClickTime;

    ThrottledClickListener(long j, Function0 function0) {
        this.delayMillis = j;
        this.action = function0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        if (SystemClock.elapsedRealtime() - this.lastClickTime < this.delayMillis) {
            return;
        }
        this.action.invoke();
        // Stamped after the action; with a 500 ms delay, clicks at 0, 300 and 600 ms run the
        // action at 0 and 600 only.
        this.lastClickTime = SystemClock.elapsedRealtime();
    }
}
