/*
 * Binds a credentials form rooted in a ConstraintLayout: two text fields with their
 * TextInputLayouts, a plain code field, a confirm button and four text labels. bind resolves the
 * ten required children one by one, in the order the constructor takes them, and throws with the
 * id of one it cannot find. On success every field is non-null and stays fixed for the life of the
 * binding.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.selvarel.android.R;

public final class CredentialsFormBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final EditText codeEdit;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final TextInputEditText confirmInput;

    @NonNull
    public final TextInputLayout confirmLayout;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView helperText;

    @NonNull
    public final TextView linkText;

    /**
     * The inner input and its TextInputLayout are separate fields. bind requires both ids to be
     * present, so removing either from the layout makes binding throw.
     */
    @NonNull
    public final TextInputEditText usernameInput;

    @NonNull
    public final TextInputLayout usernameLayout;

    /**
     * Private, so only bind creates instances. Parameters arrive in lookup order and are stored
     * unchanged.
     */
    private CredentialsFormBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextInputEditText usernameInput, @NonNull TextInputLayout usernameLayout,
            @NonNull EditText codeEdit, @NonNull TextView captionText, @NonNull TextView helperText,
            @NonNull TextInputEditText confirmInput, @NonNull TextInputLayout confirmLayout,
            @NonNull Button confirmButton, @NonNull TextView footerText,
            @NonNull TextView linkText) {
        this.rootView = rootView;
        this.usernameInput = usernameInput;
        this.usernameLayout = usernameLayout;
        this.codeEdit = codeEdit;
        this.captionText = captionText;
        this.helperText = helperText;
        this.confirmInput = confirmInput;
        this.confirmLayout = confirmLayout;
        this.confirmButton = confirmButton;
        this.footerText = footerText;
        this.linkText = linkText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Nothing is bound partially. The constructor runs only after all ten lookups return non-null;
     * otherwise control drops out of the labeled block to the throw below.
     */
    @NonNull
    public static CredentialsFormBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            id = R.id.usernameInput;
            // A null result means no view with this id was found under rootView. A view of the
            // wrong type fails this cast with ClassCastException instead.
            TextInputEditText usernameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (usernameInput == null) {
                break missingId;
            }

            id = R.id.usernameLayout;
            TextInputLayout usernameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (usernameLayout == null) {
                break missingId;
            }

            // codeEdit is a plain EditText, unlike the two text-input fields, so there is no
            // wrapping layout to look up for it.
            id = R.id.codeEdit;
            EditText codeEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (codeEdit == null) {
                break missingId;
            }

            id = R.id.captionText;
            TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = R.id.helperText;
            TextView helperText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (helperText == null) {
                break missingId;
            }

            id = R.id.confirmInput;
            TextInputEditText confirmInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (confirmInput == null) {
                break missingId;
            }

            id = R.id.confirmLayout;
            TextInputLayout confirmLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (confirmLayout == null) {
                break missingId;
            }

            id = R.id.confirmButton;
            Button confirmButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.footerText;
            TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = R.id.linkText;
            TextView linkText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (linkText == null) {
                break missingId;
            }

            // The root cast comes last, so a root of another type is reported only after every
            // child lookup has succeeded.
            return new CredentialsFormBinding((ConstraintLayout) rootView, usernameInput,
                    usernameLayout, codeEdit, captionText, helperText, confirmInput, confirmLayout,
                    confirmButton, footerText, linkText);
        }
        // At this point id holds the failed lookup. For example, if linkText alone is missing, the
        // message names linkText's id even though nine views were found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
