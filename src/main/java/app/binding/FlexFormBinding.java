/*
 * Binds a form rooted at a ScrollView whose six child views, including a FlexboxLayout and a
 * Material text field, are found once by ID and kept in public final fields. bind aborts with a
 * NullPointerException naming the first absent child. Only after all six are found does it cast
 * the root and call the private constructor, so getRoot returns the view passed in.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FlexFormBinding implements ViewBinding {

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final FlexboxLayout flexLayout;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final TextInputEditText textInput;

    @NonNull
    public final TextInputLayout textInputLayout;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    /**
     * titleText and subtitleText are both TextViews at opposite ends of this list; exchanging them
     * in the call in bind would still compile, so the argument order there must track this one.
     */
    private FlexFormBinding(@NonNull ScrollView rootView, @NonNull TextView titleText,
            @NonNull FlexboxLayout flexLayout, @NonNull Button submitButton,
            @NonNull TextInputEditText textInput, @NonNull TextInputLayout textInputLayout,
            @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.flexLayout = flexLayout;
        this.submitButton = submitButton;
        this.textInput = textInput;
        this.textInputLayout = textInputLayout;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FlexFormBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its ID for the error message.
        int id;
        missingId:
        {
            id = 2131362011;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) break missingId;

            id = 2131362175;
            FlexboxLayout flexLayout = ViewBindings.findChildViewById(rootView, id);
            if (flexLayout == null) break missingId;

            // Under this ID the view must be a Button, as in the other bindings here that use the
            // same number; a view of another class fails with ClassCastException rather than a
            // missing-view error.
            id = 2131362540;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) break missingId;

            id = 2131362692;
            TextInputEditText textInput = ViewBindings.findChildViewById(rootView, id);
            if (textInput == null) break missingId;

            id = 2131362693;
            TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (textInputLayout == null) break missingId;

            id = 2131362756;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) break missingId;

            // The root is cast only now, so a root that is not a ScrollView is detected after all
            // lookups succeed, and a missing child is always reported first.
            return new FlexFormBinding((ScrollView) rootView, titleText, flexLayout, submitButton,
                    textInput, textInputLayout, subtitleText);
        }
        // Reached only through a break, with id holding the child that was not found; an ID
        // unknown to these resources makes getResourceName throw Resources.NotFoundException
        // instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
