/*
 * Singleton of small view helpers whose first parameter acts as the receiver. Two of them detach a
 * selection listener, run an action and re-attach the listener, so changes the action makes are
 * not reported; the radio-group helper re-attaches at once, the adapter-view helper on a later
 * main-loop pass.
 */
package app.preferences;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ViewUtils {
    public static final ViewUtils INSTANCE = new ViewUtils();

    private ViewUtils() {
    }

    /**
     * Default-argument bridge: when bit 0 of the mask is set the caller omitted the delay, which
     * becomes 500 ms; the last argument is ignored.
     */
    public static void setThrottledClickListener$default(ViewUtils viewUtils, View view, long j, Function0 function0, int i, Object obj) {
        if ((i & 1) != 0) {
            j = 500;
        }
        viewUtils.setThrottledClickListener(view, j, function0);
    }

    public final void setTint(ImageView imageView, int i) {
        Intrinsics.checkNotNullParameter(imageView, "<this>");
        // The color resource is resolved through the view's context, and SRC_IN keeps the image's
        // alpha while replacing its color.
        imageView.setColorFilter(new PorterDuffColorFilter(imageView.getContext().getColor(i), PorterDuff.Mode.SRC_IN));
    }

    private static final void clearTextIfFocused(EditText editText, View view, boolean z) {
        Intrinsics.checkNotNullParameter(editText, "$this_clearOnFocus");
        // Only gaining focus clears the text; losing focus leaves it as is.
        if (z) {
            editText.setText("");
        }
    }

    public final void clearOnFocus(EditText editText) {
        Intrinsics.checkNotNullParameter(editText, "<this>");
        // Replaces any focus-change listener already set on the view.
        editText.setOnFocusChangeListener((view, z) -> clearTextIfFocused(editText, view, z));
    }

    public final void setThrottledClickListener(View view, long j, Function0 function0) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(function0, "action");
        // Each call installs a new listener with its own last-click time, replacing the view's
        // previous click listener and its throttle state.
        view.setOnClickListener(new ThrottledClickListener(j, function0));
    }

    public final void withoutCheckedListener(RadioGroup radioGroup, RadioGroup.OnCheckedChangeListener onCheckedChangeListener, Function1 function1) {
        Intrinsics.checkNotNullParameter(radioGroup, "<this>");
        Intrinsics.checkNotNullParameter(onCheckedChangeListener, "listener");
        Intrinsics.checkNotNullParameter(function1, "action");
        radioGroup.setOnCheckedChangeListener(null);
        function1.invoke(radioGroup);
        // The listener passed in is attached afterwards whatever was set before, so callers must
        // pass the one to keep; if the action throws, the group is left with no listener.
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public final void doWithoutItemSelectedListenerTrigger(AdapterView adapterView, AdapterView.OnItemSelectedListener onItemSelectedListener, Function1 function1) {
        Intrinsics.checkNotNullParameter(adapterView, "<this>");
        Intrinsics.checkNotNullParameter(onItemSelectedListener, "listener");
        Intrinsics.checkNotNullParameter(function1, "action");
        adapterView.setOnItemSelectedListener(null);
        function1.invoke(adapterView);
        // Re-attached on a later loop pass so the selection made by the action does not reach the listener
        new Handler(Looper.getMainLooper()).post(() -> restoreItemSelectedListener(adapterView, onItemSelectedListener));
    }

    private static final void restoreItemSelectedListener(AdapterView adapterView, AdapterView.OnItemSelectedListener onItemSelectedListener) {
        Intrinsics.checkNotNullParameter(adapterView, "$this_doWithoutItemSelectedListenerTrigger");
        Intrinsics.checkNotNullParameter(onItemSelectedListener, "$listener");
        adapterView.setOnItemSelectedListener(onItemSelectedListener);
    }

    public final void setSelectableBackground(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's selectable-item background attribute to a resource id, following
        // references, and uses it as the background.
        view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        view.setBackgroundResource(typedValue.resourceId);
    }
}
