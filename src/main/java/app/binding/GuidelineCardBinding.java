/*
 * Binds a card whose root is a ConstraintLayout holding a guideline, an image, two buttons and two
 * text views. bind looks each child up by ID under the root and throws a NullPointerException
 * naming the first one absent. When all are present it passes them, with the root in two roles, to
 * the private constructor, so getRoot and contentLayout return the same view.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GuidelineCardBinding implements ViewBinding {

    /**
     * Written with the fully qualified name, yet it is the same class as the imported
     * ConstraintLayout used for contentLayout.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final Button primaryButton;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView bodyText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final Button secondaryButton;

    private GuidelineCardBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
            @NonNull TextView titleText, @NonNull Guideline guideline,
            @NonNull ConstraintLayout contentLayout, @NonNull ImageView imageView,
            @NonNull Button primaryButton, @NonNull Button secondaryButton,
            @NonNull TextView bodyText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.guideline = guideline;
        this.contentLayout = contentLayout;
        this.imageView = imageView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.bodyText = bodyText;
    }

    @Override
    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GuidelineCardBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its ID for the error message.
        int id;
        missingId:
        {
            id = 2131361902;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) break missingId;

            id = 2131361903;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) break missingId;

            // The root fills contentLayout by cast rather than lookup, since the search covers
            // only descendants. Coming after two lookups, this cast throws ClassCastException for
            // a non-ConstraintLayout root only if titleText and guideline were both found.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = 2131362225;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) break missingId;

            id = 2131362468;
            Button primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) break missingId;

            id = 2131362721;
            Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) break missingId;

            id = 2131362812;
            TextView bodyText = ViewBindings.findChildViewById(rootView, id);
            if (bodyText == null) break missingId;

            // The root is cast a second time for the first argument; both casts yield one object,
            // so rootView and contentLayout are the same view.
            return new GuidelineCardBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, titleText, guideline, contentLayout,
                    imageView, primaryButton, secondaryButton, bodyText);
        }
        // Names the missing view through its resource entry; an ID unknown to these resources
        // makes this call throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
