/*
 * Binds a ConstraintLayout root holding a radio group with two buttons, a text input, a spinner, a
 * button and two text views. bind casts the root first, then looks up eight children by ID and
 * throws a NullPointerException naming the first one missing. With all found, the private
 * constructor stores them, so every field is non-null and getRoot returns the root passed in.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RadioFormBinding implements ViewBinding {

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final EditText inputField;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final RadioButton firstRadioButton;

    @NonNull
    public final RadioButton secondRadioButton;

    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final Spinner spinner;

    @NonNull
    public final TextView statusText;

    /**
     * The parameters after contentLayout follow the lookup order in bind; because labelText and
     * statusText are both TextViews, swapping them in the call would compile unnoticed.
     */
    private RadioFormBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
            @NonNull ConstraintLayout contentLayout, @NonNull RadioButton firstRadioButton,
            @NonNull RadioButton secondRadioButton, @NonNull RadioGroup radioGroup,
            @NonNull Button actionButton, @NonNull EditText inputField, @NonNull TextView labelText,
            @NonNull Spinner spinner, @NonNull TextView statusText) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.firstRadioButton = firstRadioButton;
        this.secondRadioButton = secondRadioButton;
        this.radioGroup = radioGroup;
        this.actionButton = actionButton;
        this.inputField = inputField;
        this.labelText = labelText;
        this.spinner = spinner;
        this.statusText = statusText;
    }

    @Override
    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RadioFormBinding bind(@NonNull View rootView) {
        // The cast comes before any lookup, so a root of the wrong class fails with
        // ClassCastException before children are examined; contentLayout and the root are then one
        // object.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;

        // A missing child leaves the block with its ID for the error message.
        int id;
        missingId:
        {
            // The two buttons and the group have consecutive IDs but are each found directly from
            // the root, so nothing here checks that the buttons belong to radioGroup.
            id = 2131362496;
            RadioButton firstRadioButton = ViewBindings.findChildViewById(rootView, id);
            if (firstRadioButton == null) break missingId;

            id = 2131362497;
            RadioButton secondRadioButton = ViewBindings.findChildViewById(rootView, id);
            if (secondRadioButton == null) break missingId;

            id = 2131362498;
            RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
            if (radioGroup == null) break missingId;

            id = 2131362514;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) break missingId;

            id = 2131362596;
            // Typed as plain EditText, so any EditText subclass under this ID is accepted; a view
            // of another class throws ClassCastException here.
            EditText inputField = ViewBindings.findChildViewById(rootView, id);
            if (inputField == null) break missingId;

            id = 2131362597;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) break missingId;

            id = 2131362598;
            Spinner spinner = ViewBindings.findChildViewById(rootView, id);
            if (spinner == null) break missingId;

            id = 2131362756;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) break missingId;

            // Reached only if all eight lookups returned views; the root is cast again, giving the
            // same object as contentLayout.
            return new RadioFormBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, contentLayout, firstRadioButton,
                    secondRadioButton, radioGroup, actionButton, inputField, labelText, spinner, statusText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
