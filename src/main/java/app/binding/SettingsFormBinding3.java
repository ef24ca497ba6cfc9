/*
 * Binds a settings form under a ScrollView root: name and email inputs with their layouts, a
 * three-option radio group, save and reset buttons, a fragment container, a progress bar,
 * guidelines and two labels. bind looks up sixteen children in a fixed order and throws with the
 * resource name of one that is missing. scrollContent is not a child but the root itself, so it
 * and getRoot() are the same object.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.selvarel.android.R;

public final class SettingsFormBinding3 implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ScrollView scrollContent;

    /**
     * Filled from R.id.leadingGuideline, and endGuideline likewise from R.id.trailingGuideline, so
     * field and id names differ here.
     */
    @NonNull
    public final Guideline startGuideline;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final Button resetButton;

    /**
     * Paired with nameLayout. Both ids must exist, and text is read from this inner field.
     */
    @NonNull
    public final TextInputEditText nameInput;

    @NonNull
    public final TextInputLayout nameLayout;

    @NonNull
    public final TextInputEditText emailInput;

    @NonNull
    public final TextInputLayout emailLayout;

    /**
     * Only the container view is bound. Any fragment inside it is handled through a
     * FragmentManager, not through this binding.
     */
    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final Guideline endGuideline;

    public final RadioButton optionOne;

    @NonNull
    public final RadioButton optionThree;

    @NonNull
    public final RadioButton optionTwo;

    /**
     * Each radio button is looked up from rootView directly, not through optionGroup, so the
     * lookups do not depend on where the group sits in the tree.
     */
    @NonNull
    public final RadioGroup optionGroup;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView headingText;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Eighteen parameters in lookup order, with scrollContent placed where the root cast happens.
     * Several share a type, so a reordered call still compiles but swaps views.
     */
    private SettingsFormBinding3(@NonNull ScrollView rootView, @NonNull Guideline startGuideline,
            @NonNull FragmentContainerView fragmentContainer, @NonNull TextView headingText,
            @NonNull Guideline endGuideline, @NonNull Button saveButton,
            @NonNull TextInputEditText nameInput, @NonNull TextInputLayout nameLayout,
            @NonNull Button resetButton, @NonNull ProgressBar progressBar,
            @NonNull RadioButton optionOne, @NonNull RadioButton optionTwo,
            @NonNull RadioButton optionThree, @NonNull RadioGroup optionGroup,
            @NonNull ScrollView scrollContent, @NonNull TextInputEditText emailInput,
            @NonNull TextInputLayout emailLayout, @NonNull TextView footerText) {
        this.rootView = rootView;
        this.startGuideline = startGuideline;
        this.fragmentContainer = fragmentContainer;
        this.headingText = headingText;
        this.endGuideline = endGuideline;
        this.saveButton = saveButton;
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.resetButton = resetButton;
        this.progressBar = progressBar;
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.optionThree = optionThree;
        this.optionGroup = optionGroup;
        this.scrollContent = scrollContent;
        this.emailInput = emailInput;
        this.emailLayout = emailLayout;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Each id is written before its search so that the shared throw can report it. Example: with
     * resetButton absent, seven views are found first, id holds R.id.resetButton, and the message
     * names it even if later views are also missing.
     */
    @NonNull
    public static SettingsFormBinding3 bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            id = R.id.leadingGuideline;
            Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (startGuideline == null) {
                break missingId;
            }

            id = R.id.fragmentContainer;
            // A view under this id must be a FragmentContainerView; another class throws
            // ClassCastException here.
            FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.headingText;
            TextView headingText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (headingText == null) {
                break missingId;
            }

            id = R.id.trailingGuideline;
            Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (endGuideline == null) {
                break missingId;
            }

            id = R.id.saveButton;
            Button saveButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.nameInput;
            TextInputEditText nameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = R.id.nameLayout;
            TextInputLayout nameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (nameLayout == null) {
                break missingId;
            }

            id = R.id.resetButton;
            Button resetButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (resetButton == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.optionOne;
            RadioButton optionOne = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (optionOne == null) {
                break missingId;
            }

            id = R.id.optionTwo;
            RadioButton optionTwo = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (optionTwo == null) {
                break missingId;
            }

            id = R.id.optionThree;
            RadioButton optionThree = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (optionThree == null) {
                break missingId;
            }

            id = R.id.optionGroup;
            // The group is looked up after its buttons. The order matters only for which id is
            // reported when several are missing.
            RadioGroup optionGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
            if (optionGroup == null) {
                break missingId;
            }

            // The root is cast mid-sequence, after thirteen lookups. A root that is not a
            // ScrollView fails here with ClassCastException, before the email and footer views are
            // checked.
            ScrollView scrollContent = (ScrollView) rootView;

            id = R.id.contactEmailInput;
            // The email input and layout use contactEmail ids, and footerText below comes from
            // R.id.bottomText.
            TextInputEditText emailInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            id = R.id.contactEmailLayout;
            TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (emailLayout == null) {
                break missingId;
            }

            id = R.id.bottomText;
            TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // This root cast repeats the one made for scrollContent, so it cannot fail once
            // reached.
            return new SettingsFormBinding3((ScrollView) rootView, startGuideline, fragmentContainer,
                    headingText, endGuideline, saveButton, nameInput, nameLayout, resetButton,
                    progressBar, optionOne, optionTwo, optionThree, optionGroup, scrollContent,
                    emailInput, emailLayout, footerText);
        }
        // getResourceName receives one of the R.id values assigned above, since every break
        // follows an assignment.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
