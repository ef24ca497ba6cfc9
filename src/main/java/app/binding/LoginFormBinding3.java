/*
 * Binds a ScrollView-rooted form with three text inputs, each paired with its TextInputLayout,
 * plus buttons, a button row, a progress bar, text views and guidelines. bind searches for
 * seventeen children by ID, in ascending order, and throws a NullPointerException naming the first
 * one that is absent. When all are found it casts the root and passes everything to the private
 * constructor, so every public field is non-null and getRoot returns the root given to bind.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class LoginFormBinding3 implements ViewBinding {

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Guideline bottomGuideline;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final LinearLayout buttonRow;

    @NonNull
    public final TextInputEditText confirmInput;

    @NonNull
    public final TextInputLayout confirmInputLayout;

    @NonNull
    public final Button deleteButton;

    @NonNull
    public final TextInputEditText emailInput;

    @NonNull
    public final TextInputLayout emailInputLayout;

    @NonNull
    public final Button helpButton;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextInputEditText passwordInput;

    @NonNull
    public final TextInputLayout passwordInputLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final Guideline topGuideline;

    /**
     * Called only from bind, with parameters in lookup order rather than field order. The list
     * holds five Buttons, three TextInputEditTexts and three TextInputLayouts, so a misplaced
     * argument of the same type compiles and wires the wrong view; keep this list and the call in
     * bind in step.
     */
    private LoginFormBinding3(@NonNull ScrollView rootView, @NonNull Button confirmButton,
            @NonNull TextInputEditText emailInput, @NonNull TextInputLayout emailInputLayout,
            @NonNull TextView titleText, @NonNull Guideline topGuideline,
            @NonNull Button cancelButton, @NonNull TextView messageText, @NonNull Button helpButton,
            @NonNull Guideline bottomGuideline, @NonNull LinearLayout buttonRow,
            @NonNull TextInputEditText passwordInput,
            @NonNull TextInputLayout passwordInputLayout,
            @NonNull TextInputEditText confirmInput,
            @NonNull TextInputLayout confirmInputLayout, @NonNull ProgressBar progressBar,
            @NonNull Button saveButton, @NonNull Button deleteButton) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.emailInput = emailInput;
        this.emailInputLayout = emailInputLayout;
        this.titleText = titleText;
        this.topGuideline = topGuideline;
        this.cancelButton = cancelButton;
        this.messageText = messageText;
        this.helpButton = helpButton;
        this.bottomGuideline = bottomGuideline;
        this.buttonRow = buttonRow;
        this.passwordInput = passwordInput;
        this.passwordInputLayout = passwordInputLayout;
        this.confirmInput = confirmInput;
        this.confirmInputLayout = confirmInputLayout;
        this.progressBar = progressBar;
        this.saveButton = saveButton;
        this.deleteButton = deleteButton;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginFormBinding3 bind(@NonNull View rootView) {
        // A missing child leaves the block with its ID for the error message.
        int id;
        missingId:
        {
            id = 2131361878;
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) break missingId;

            // Each input and its layout carry neighbouring IDs but are found separately from the
            // root, so the code does not check that emailInput sits inside emailInputLayout; the
            // same holds for the password and confirm pairs.
            id = 2131361931;
            TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) break missingId;

            id = 2131361932;
            TextInputLayout emailInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (emailInputLayout == null) break missingId;

            id = 2131361934;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) break missingId;

            id = 2131361939;
            Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
            if (topGuideline == null) break missingId;

            id = 2131362012;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) break missingId;

            id = 2131362013;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) break missingId;

            id = 2131362014;
            Button helpButton = ViewBindings.findChildViewById(rootView, id);
            if (helpButton == null) break missingId;

            id = 2131362138;
            Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
            if (bottomGuideline == null) break missingId;

            // buttonRow is found on its own; the buttons are not searched for inside it, so they
            // may sit anywhere under the root.
            id = 2131362330;
            LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
            if (buttonRow == null) break missingId;

            id = 2131362470;
            TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) break missingId;

            id = 2131362471;
            TextInputLayout passwordInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordInputLayout == null) break missingId;

            id = 2131362474;
            TextInputEditText confirmInput = ViewBindings.findChildViewById(rootView, id);
            if (confirmInput == null) break missingId;

            id = 2131362475;
            TextInputLayout confirmInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (confirmInputLayout == null) break missingId;

            id = 2131362481;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) break missingId;

            id = 2131362540;
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) break missingId;

            // The same number is bound to an ImageView in ConfigFormBinding. Which class is
            // expected depends on the hierarchy passed in, and a mismatch surfaces as
            // ClassCastException on this assignment rather than as a missing view.
            id = 2131362545;
            Button deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) break missingId;

            // All seventeen lookups succeeded; a root that is not a ScrollView fails only now, so
            // missing children are always reported before a wrong root type.
            return new LoginFormBinding3((ScrollView) rootView, confirmButton, emailInput,
                    emailInputLayout, titleText, topGuideline, cancelButton, messageText,
                    helpButton, bottomGuideline, buttonRow, passwordInput, passwordInputLayout,
                    confirmInput, confirmInputLayout, progressBar, saveButton, deleteButton);
        }
        // Example: if confirmInput is absent, lookups stop with id at 2131362474, the four
        // remaining views are never searched for, and this line resolves that ID's name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // The unchecked NullPointerException reaches the caller of bind; no partial binding is
        // returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
