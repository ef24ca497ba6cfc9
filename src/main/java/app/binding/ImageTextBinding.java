/*
 * Binds a ConstraintLayout root and three children, an image and two text views, so callers reach
 * them through fields instead of repeated lookups. bind finds the children by ID and fails with a
 * NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageTextBinding implements ViewBinding {

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    private ImageTextBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
            @NonNull ConstraintLayout contentLayout, @NonNull ImageView iconImage,
            @NonNull TextView titleText, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageTextBinding bind(@NonNull View rootView) {
        // Unlike the lookups, this cast runs before the labelled block, so a root of the wrong
        // class throws ClassCastException before any child is searched for.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;

        // A missing child leaves the block with its ID for the error message.
        int id;
        missingId:
        {
            id = 2131362121;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) break missingId;

            id = 2131362672;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) break missingId;

            id = 2131362756;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) break missingId;

            // contentLayout and the cast root passed first are the same object, so getRoot() and
            // contentLayout are interchangeable.
            return new ImageTextBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, contentLayout, iconImage,
                    titleText, subtitleText);
        }
        // Reached only by a break; id still holds the ID of the child that was not found, for
        // example 2131362121 when the image is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
