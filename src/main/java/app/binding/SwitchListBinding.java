/*
 * Binds a ConstraintLayout-rooted view to a SwitchOption, a progress bar, a button and a
 * RecyclerView. bind looks these up in that order and stops at the first one that is absent,
 * throwing an exception with its resource name. Only when all four are found does it cast the root
 * and construct the binding. getRoot returns the root that was passed to bind.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvarel.android.ui.kit.SwitchOption;

public final class SwitchListBinding implements ViewBinding {
    public final Button button;

    public final ProgressBar progressBar;

    public final RecyclerView recyclerView;

    private final ConstraintLayout rootView;

    public final SwitchOption switchOption;

    /**
     * Parameters follow the lookup order in bind rather than the field declaration order. Only the
     * button and the RecyclerView have unique types here, so each argument position maps to
     * exactly one field.
     */
    private SwitchListBinding(ConstraintLayout constraintLayout, SwitchOption switchOption, ProgressBar progressBar, Button button, RecyclerView recyclerView) {
        this.rootView = constraintLayout;
        this.switchOption = switchOption;
        this.progressBar = progressBar;
        this.button = button;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SwitchListBinding bind(View view) {
        SwitchListBinding switchListBinding;
        // Reassigned before each lookup, so the error names the first missing view; e.g. if the
        // SwitchOption is found but the progress bar is not, i keeps the progress bar's ID.
        int i = 2131362135;
        // A child with this ID that is not a SwitchOption fails at this cast with
        // ClassCastException rather than reaching the missing-view message.
        SwitchOption switchOption = (SwitchOption)ViewBindings.findChildViewById(view, 2131362135);
        if (switchOption != null) {
            i = 2131362480;
            ProgressBar progressBar = (ProgressBar)ViewBindings.findChildViewById(view, 2131362480);
            if (progressBar != null) {
                i = 2131362540;
                Button button = (Button)ViewBindings.findChildViewById(view, 2131362540);
                if (button != null) {
                    i = 2131362578;
                    RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, 2131362578);
                    if (recyclerView != null) {
                        // The root is cast to ConstraintLayout only after all four children are
                        // present.
                        switchListBinding = new SwitchListBinding((ConstraintLayout)view, switchOption, progressBar, button, recyclerView);
                        return switchListBinding;
                    }
                }
            }
        }
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
