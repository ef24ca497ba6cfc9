/*
 * Wraps the bottom-sheet style SBP payment dialog layout, which holds a ComposeView and a
 * drag-handle image under a ConstraintLayout root. inflate creates the view and delegates to bind.
 * bind looks up both children by id and keeps the root in both rootView and root.
 */
package ru.quasavia.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.quasavia.sdk.ResourceIds;

public final class DialogCpsdkPaymentSbpBinding implements ViewBinding {
    public final ComposeView composeView;
    public final ImageView imageDragHandle;
    public final ConstraintLayout root;
    private final ConstraintLayout rootView;

    public static DialogCpsdkPaymentSbpBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static DialogCpsdkPaymentSbpBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The parent is used only for layout parameters here. Attaching happens below, and only
        // when z is true, which requires a non-null viewGroup.
        View inflate = layoutInflater.inflate(ResourceIds.layout.dialog_cpsdk_payment_sbp, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public ConstraintLayout getRootView() {
        return this.rootView;
    }

    private DialogCpsdkPaymentSbpBinding(ConstraintLayout constraintLayout, ComposeView composeView, ImageView imageView, ConstraintLayout constraintLayout2) {
        this.rootView = constraintLayout;
        this.composeView = composeView;
        this.imageDragHandle = imageView;
        this.root = constraintLayout2;
    }

    public static DialogCpsdkPaymentSbpBinding bind(View view) {
        // The compose view is looked up before the drag handle. If both are missing, the error
        // names compose_view because the check stops at the first null.
        int i = ResourceIds.id.compose_view;
        ComposeView composeView = (ComposeView) ViewBindings.findChildViewById(view, i);
        if (composeView != null) {
            i = ResourceIds.id.image_drag_handle;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView != null) {
                // This unchecked cast throws ClassCastException if the layout root is not a
                // ConstraintLayout.
                ConstraintLayout constraintLayout = (ConstraintLayout) view;
                return new DialogCpsdkPaymentSbpBinding(constraintLayout, composeView, imageView, constraintLayout);
            }
        }
        // i holds the id of whichever lookup failed, and getResourceName turns it into the
        // resource name used in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
