/*
 * Wraps the TinkoffPay payment dialog layout. It looks up the same four child ids as the finish
 * dialog (button_finish, icon_status, text_description, text_status), but inflates them from the
 * dialog_cpsdk_payment_tinkoffpay resource. inflate builds the tree and hands it to bind, which
 * returns the typed references. The root ConstraintLayout is kept both privately for getRoot and
 * getRootView and publicly as root.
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

public final class DialogCpsdkPaymentTinkoffpayBinding implements ViewBinding {
    public final Button buttonFinish;
    public final ImageView iconStatus;
    public final ConstraintLayout root;
    private final ConstraintLayout rootView;
    public final TextView textDescription;
    public final TextView textStatus;

    public static DialogCpsdkPaymentTinkoffpayBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static DialogCpsdkPaymentTinkoffpayBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflating with attach set to false and then calling addView only when z is true means a
        // null viewGroup is allowed only with z false.
        View inflate = layoutInflater.inflate(ResourceIds.layout.dialog_cpsdk_payment_tinkoffpay, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public ConstraintLayout getRootView() {
        return this.rootView;
    }

    private DialogCpsdkPaymentTinkoffpayBinding(ConstraintLayout constraintLayout, Button button, ImageView imageView, ConstraintLayout constraintLayout2, TextView textView, TextView textView2) {
        this.rootView = constraintLayout;
        this.buttonFinish = button;
        this.iconStatus = imageView;
        this.root = constraintLayout2;
        this.textDescription = textView;
        this.textStatus = textView2;
    }

    public static DialogCpsdkPaymentTinkoffpayBinding bind(View view) {
        // Each lookup first sets i to the id it will search for. When a later child is missing,
        // the thrown message names that child, not an earlier one.
        int i = ResourceIds.id.button_finish;
        Button button = (Button) ViewBindings.findChildViewById(view, i);
        if (button != null) {
            i = ResourceIds.id.icon_status;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView != null) {
                // The cast happens after the icon lookup but before the text lookups. A wrong root
                // type therefore throws ClassCastException even if the text views are present.
                ConstraintLayout constraintLayout = (ConstraintLayout) view;
                i = ResourceIds.id.text_description;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                if (textView != null) {
                    i = ResourceIds.id.text_status;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView2 != null) {
                        // The root layout is passed as both the first and fourth arguments, so
                        // rootView and root are the same object.
                        return new DialogCpsdkPaymentTinkoffpayBinding(constraintLayout, button, imageView, constraintLayout, textView, textView2);
                    }
                }
            }
        }
        // Any null lookup falls through to here. The id left in i is converted to its full
        // resource name for the NullPointerException message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
