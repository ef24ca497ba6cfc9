/*
 * Wraps the payment-finish dialog layout. inflate builds the view tree from the layout resource
 * and passes it to bind. bind finds the finish button, status icon, description text and status
 * text by resource id and keeps typed references to them. The root view is stored twice: as the
 * private rootView returned by getRoot and getRootView, and as the public root field. Callers can
 * also call bind directly on a view that was inflated elsewhere.
 */
package ru.quasavia.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.quasavia.sdk.ResourceIds;

public final class DialogCpsdkPaymentFinishBinding implements ViewBinding {
    public final Button buttonFinish;
    public final ImageView iconStatus;
    public final ConstraintLayout root;
    private final ConstraintLayout rootView;
    public final TextView textDescription;
    public final TextView textStatus;

    public static DialogCpsdkPaymentFinishBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static DialogCpsdkPaymentFinishBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflation always passes false for attach, so the view joins the parent only through the
        // explicit addView below, and only when z is true. A true z with a null viewGroup would
        // throw at addView.
        View inflate = layoutInflater.inflate(ResourceIds.layout.dialog_cpsdk_payment_finish, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public ConstraintLayout getRootView() {
        return this.rootView;
    }

    private DialogCpsdkPaymentFinishBinding(ConstraintLayout constraintLayout, Button button, ImageView imageView, ConstraintLayout constraintLayout2, TextView textView, TextView textView2) {
        this.rootView = constraintLayout;
        this.buttonFinish = button;
        this.iconStatus = imageView;
        this.root = constraintLayout2;
        this.textDescription = textView;
        this.textStatus = textView2;
    }

    public static DialogCpsdkPaymentFinishBinding bind(View view) {
        // i is reassigned before each lookup, so on failure it still holds the id that was
        // missing. Lookups run in the order button, icon, description, status and stop at the
        // first absent view.
        int i = ResourceIds.id.button_finish;
        Button button = (Button) ViewBindings.findChildViewById(view, i);
        if (button != null) {
            i = ResourceIds.id.icon_status;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView != null) {
                // The root is cast without a check, so a root that is not a ConstraintLayout fails
                // here with ClassCastException rather than with the missing-view message.
                ConstraintLayout constraintLayout = (ConstraintLayout) view;
                i = ResourceIds.id.text_description;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                if (textView != null) {
                    i = ResourceIds.id.text_status;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView2 != null) {
                        return new DialogCpsdkPaymentFinishBinding(constraintLayout, button, imageView, constraintLayout, textView, textView2);
                    }
                }
            }
        }
        // Reached only after a lookup returns null. For example, if icon_status is absent, i holds
        // that id and getResourceName turns it into the full resource name shown in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
