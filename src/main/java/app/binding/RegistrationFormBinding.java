/*
 * Binds a registration form under a ScrollView root: email and password inputs with their
 * TextInputLayouts, a notes field, an avatar, a terms checkbox and text, a progress bar, two
 * buttons, guidelines and several labels. bind walks the sixteen required children in a fixed
 * order, assigning id before each search so the throw at the end can name the view that is absent.
 * When all are found, it passes them to the private constructor in that same order. Every public
 * field is final and non-null once bind returns.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.selvarel.android.R;

public final class RegistrationFormBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final TextInputEditText emailInput;

    @NonNull
    public final TextInputLayout emailLayout;

    @NonNull
    public final TextView errorText;

    /**
     * Guidelines are layout helpers that draw nothing, but they are bound like any other child, so
     * deleting one from the layout makes bind throw.
     */
    @NonNull
    public final Guideline endGuideline;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final EditText notesEdit;

    @NonNull
    public final TextInputEditText passwordInput;

    @NonNull
    public final TextInputLayout passwordLayout;

    /**
     * Bound like the others, so it must exist in the layout even when it is hidden; the lookup is
     * by id only and ignores visibility.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final Guideline startGuideline;

    @NonNull
    public final Button submitButton;

    /**
     * Declared with the AppCompat checkbox type, so the view under this id must be an
     * AppCompatCheckBox or a subclass, or the cast in bind throws.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatCheckBox termsCheckBox;

    @NonNull
    public final TextView termsText;

    @NonNull
    public final TextView titleText;

    /**
     * Seventeen parameters: the root first, then the children in lookup order. The call in bind
     * must list them in exactly this order. Several share a type, so a swap still compiles but
     * binds the wrong view.
     */
    private RegistrationFormBinding(@NonNull ScrollView rootView, @NonNull Guideline startGuideline,
            @NonNull ImageView avatarImage, @NonNull Button submitButton,
            @NonNull TextView titleText, @NonNull TextInputEditText emailInput,
            @NonNull TextInputLayout emailLayout, @NonNull TextInputEditText passwordInput,
            @NonNull TextInputLayout passwordLayout, @NonNull Guideline endGuideline,
            @NonNull EditText notesEdit, @NonNull TextView hintText,
            @NonNull TextView errorText,
            @NonNull androidx.appcompat.widget.AppCompatCheckBox termsCheckBox,
            @NonNull TextView termsText, @NonNull ProgressBar progressBar,
            @NonNull Button cancelButton) {
        this.rootView = rootView;
        this.startGuideline = startGuideline;
        this.avatarImage = avatarImage;
        this.submitButton = submitButton;
        this.titleText = titleText;
        this.emailInput = emailInput;
        this.emailLayout = emailLayout;
        this.passwordInput = passwordInput;
        this.passwordLayout = passwordLayout;
        this.endGuideline = endGuideline;
        this.notesEdit = notesEdit;
        this.hintText = hintText;
        this.errorText = errorText;
        this.termsCheckBox = termsCheckBox;
        this.termsText = termsText;
        this.progressBar = progressBar;
        this.cancelButton = cancelButton;
    }

    /**
     * Returns the ScrollView itself, typed narrowly so callers need no cast.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * No partial binding is returned, because the constructor is reached only after all sixteen
     * lookups succeed. Example: if errorText were missing, eleven views would be found first, id
     * would hold errorText's id, and the break would skip straight to the throw.
     */
    @NonNull
    public static RegistrationFormBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            id = R.id.startGuideline;
            Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (startGuideline == null) {
                break missingId;
            }

            id = R.id.avatarImage;
            ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.submitButton;
            Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            // The field is titleText but the lookup id is formTitleText, so search the layout by
            // the id when renaming.
            id = R.id.formTitleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.emailInput;
            // TextInputEditText and its TextInputLayout are separate lookups with separate ids,
            // and both are required.
            TextInputEditText emailInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            id = R.id.emailLayout;
            TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (emailLayout == null) {
                break missingId;
            }

            id = R.id.passwordInput;
            TextInputEditText passwordInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }

            id = R.id.passwordLayout;
            TextInputLayout passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }

            id = R.id.endGuideline;
            Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (endGuideline == null) {
                break missingId;
            }

            id = R.id.notesEdit;
            EditText notesEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (notesEdit == null) {
                break missingId;
            }

            id = R.id.hintText;
            TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.errorText;
            TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }

            id = R.id.termsCheckBox;
            // A view of another class under this id fails the cast with ClassCastException rather
            // than reaching the missing-view error.
            androidx.appcompat.widget.AppCompatCheckBox termsCheckBox = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
            if (termsCheckBox == null) {
                break missingId;
            }

            id = R.id.termsText;
            TextView termsText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (termsText == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.confirmButton;
            Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            // The root is cast to ScrollView only here, after every child lookup, so a wrong root
            // type surfaces last.
            return new RegistrationFormBinding((ScrollView) rootView, startGuideline, avatarImage,
                    submitButton, titleText, emailInput, emailLayout, passwordInput, passwordLayout,
                    endGuideline, notesEdit, hintText, errorText, termsCheckBox, termsText,
                    progressBar, cancelButton);
        }
        // id is the last value assigned before the break, which is exactly the view that was not
        // found. getResourceName turns it into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
