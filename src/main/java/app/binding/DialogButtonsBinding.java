/*
 * Binds a ConstraintLayout-rooted view tree to typed references for a divider, two buttons and two
 * text labels. The static bind method looks up each child by resource ID in a fixed order and
 * stops at the first one it cannot find. Otherwise it passes all five children and the root to the
 * private constructor, and getRoot returns that same root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogButtonsBinding implements ViewBinding {
    public final View divider;

    public final Button firstButton;

    public final TextView firstLabel;

    private final ConstraintLayout rootView;

    public final Button secondButton;

    public final TextView secondLabel;

    /**
     * Each argument is stored in its field by position. The two Button and two TextView parameters
     * share types, so swapping them at the call in bind would still compile and would silently
     * cross-wire the first and second controls.
     */
    private DialogButtonsBinding(ConstraintLayout constraintLayout, View view, Button button, TextView textView, Button button2, TextView textView2) {
        this.rootView = constraintLayout;
        this.divider = view;
        this.firstButton = button;
        this.firstLabel = textView;
        this.secondButton = button2;
        this.secondLabel = textView2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static DialogButtonsBinding bind(View view) {
        DialogButtonsBinding dialogButtonsBinding;
        // Holds the ID of the lookup in progress and is reassigned just before each
        // findChildViewById call, so the exception below names the view that was missing; e.g. if
        // the divider is found but the first button is not, i is left at the button's ID.
        int i = 2131362099;
        View dividerView = ViewBindings.findChildViewById(view, 2131362099);
        if (dividerView != null) {
            i = 2131362219;
            Button button = (Button)ViewBindings.findChildViewById(view, 2131362219);
            if (button != null) {
                i = 2131362220;
                TextView textView = (TextView)ViewBindings.findChildViewById(view, 2131362220);
                if (textView != null) {
                    i = 2131362221;
                    Button button2 = (Button)ViewBindings.findChildViewById(view, 2131362221);
                    if (button2 != null) {
                        i = 2131362222;
                        TextView textView2 = (TextView)ViewBindings.findChildViewById(view, 2131362222);
                        if (textView2 != null) {
                            // The cast to ConstraintLayout runs only after all five children are
                            // found, so a root of another type fails here with ClassCastException
                            // rather than with the missing-view message.
                            dialogButtonsBinding = new DialogButtonsBinding((ConstraintLayout)view, dividerView, button, textView, button2, textView2);
                            return dialogButtonsBinding;
                        }
                    }
                }
            }
        }
        // getResourceName turns the remembered numeric ID into its resource name for the message,
        // and it throws its own exception if the ID is not in the resources.
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
