/*
 * Binds a small ConstraintLayout screen with two text views and one button. bind finds the three
 * children in order and throws with the id of one that is missing; otherwise the private
 * constructor stores them for callers to read.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvarel.android.R;

public final class SimpleTextBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView bodyText;

    @NonNull
    public final Button okButton;

    @NonNull
    public final TextView titleText;

    private SimpleTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
            @NonNull TextView bodyText, @NonNull Button okButton) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.bodyText = bodyText;
        this.okButton = okButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The labeled block gives all three checks one error path, and id holds the lookup in
     * progress. If okButton alone is missing, two views are found and the message names okButton's
     * id.
     */
    @NonNull
    public static SimpleTextBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            id = R.id.headlineText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView bodyText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (bodyText == null) {
                break missingId;
            }

            id = R.id.okButton;
            Button okButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }

            // The root is cast only after all lookups succeed, so a root of another type throws
            // ClassCastException here.
            return new SimpleTextBinding((ConstraintLayout) rootView, titleText, bodyText,
                    okButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
