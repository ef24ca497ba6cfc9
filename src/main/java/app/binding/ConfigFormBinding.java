/*
 * Holds ready references to the children of a form rooted at a ScrollView, so callers can reach
 * each view without searching for it again. The static bind method looks up a fixed series of
 * child IDs under the given root and stops at the first one that is absent, reporting its resource
 * name. Otherwise it hands every found view to the private constructor. Because bind is the only
 * way to create an instance, each public field is non-null once one exists, and getRoot returns
 * the very view that was passed to bind.
 */
package app.binding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

public final class ConfigFormBinding implements ViewBinding {

    /**
     * Private and reachable only through getRoot; bind casts the same root for both this field and
     * scrollView, so the two always refer to one object.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final Button primaryButton;

    @NonNull
    public final AutoCompleteTextView dropdownInput;

    @NonNull
    public final TextInputLayout dropdownLayout;

    @NonNull
    public final LinearLayout chipRow;

    @NonNull
    public final Barrier bottomBarrier;

    @NonNull
    public final Guideline bottomGuideline;

    @NonNull
    public final Barrier footerBarrier;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final RadioButton firstRadioButton;

    @NonNull
    public final RadioButton secondRadioButton;

    /**
     * The group and its two buttons are each found from the root by their own ID, so nothing here
     * checks that the buttons actually sit inside this group.
     */
    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final Button secondaryButton;

    @NonNull
    public final Button tertiaryButton;

    @NonNull
    public final ImageView statusImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final Barrier topBarrier;

    @NonNull
    public final Guideline topGuideline;

    /**
     * Private so that bind is the only way to build an instance, which keeps every field non-null.
     * Parameters follow the lookup order in bind rather than the field order. Several share a
     * type, such as the four Buttons, so swapping two of them in the call would compile and
     * silently wire the wrong views.
     */
    private ConfigFormBinding(@NonNull ScrollView rootView, @NonNull Button primaryButton,
            @NonNull TextView titleText, @NonNull Guideline topGuideline,
            @NonNull Button secondaryButton, @NonNull Guideline bottomGuideline,
            @NonNull Button tertiaryButton, @NonNull ImageView iconImage,
            @NonNull ProgressBar progressBar, @NonNull RadioButton firstRadioButton,
            @NonNull RadioButton secondRadioButton, @NonNull RadioGroup radioGroup,
            @NonNull Barrier topBarrier, @NonNull Button actionButton,
            @NonNull ImageView statusImage, @NonNull Barrier bottomBarrier,
            @NonNull ScrollView scrollView, @NonNull AutoCompleteTextView dropdownInput,
            @NonNull TextInputLayout dropdownLayout, @NonNull LinearLayout chipRow,
            @NonNull TextView messageText, @NonNull Barrier footerBarrier) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.titleText = titleText;
        this.topGuideline = topGuideline;
        this.secondaryButton = secondaryButton;
        this.bottomGuideline = bottomGuideline;
        this.tertiaryButton = tertiaryButton;
        this.iconImage = iconImage;
        this.progressBar = progressBar;
        this.firstRadioButton = firstRadioButton;
        this.secondRadioButton = secondRadioButton;
        this.radioGroup = radioGroup;
        this.topBarrier = topBarrier;
        this.actionButton = actionButton;
        this.statusImage = statusImage;
        this.bottomBarrier = bottomBarrier;
        this.scrollView = scrollView;
        this.dropdownInput = dropdownInput;
        this.dropdownLayout = dropdownLayout;
        this.chipRow = chipRow;
        this.messageText = messageText;
        this.footerBarrier = footerBarrier;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Each lookup uses ViewBindings.findChildViewById, which searches the children of rootView.
     * Its generic result is cast to the local's declared type, so a view of the wrong class under
     * a known ID fails with ClassCastException instead of being reported as missing. The IDs are
     * checked in ascending order.
     */
    @NonNull
    public static ConfigFormBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its ID for the error message.
        int id;
        // The labelled block gives every failed check the same exit: one break skips the remaining
        // lookups and the return, leaving id set to the view that was not found.
        missingId:
        {
            id = 2131361877;
            Button primaryButton = ViewBindings.findChildViewById(rootView, id);
            // Example: if this first lookup returns null, control leaves the block with id still
            // 2131361877, and that ID's resource name becomes the exception message; no later
            // lookup runs.
            if (primaryButton == null) break missingId;

            id = 2131361907;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) break missingId;

            id = 2131361940;
            Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
            if (topGuideline == null) break missingId;

            id = 2131362015;
            Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) break missingId;

            id = 2131362139;
            Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
            if (bottomGuideline == null) break missingId;

            id = 2131362250;
            Button tertiaryButton = ViewBindings.findChildViewById(rootView, id);
            if (tertiaryButton == null) break missingId;

            id = 2131362457;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) break missingId;

            id = 2131362481;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) break missingId;

            id = 2131362496;
            RadioButton firstRadioButton = ViewBindings.findChildViewById(rootView, id);
            if (firstRadioButton == null) break missingId;

            id = 2131362497;
            RadioButton secondRadioButton = ViewBindings.findChildViewById(rootView, id);
            if (secondRadioButton == null) break missingId;

            id = 2131362498;
            RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
            if (radioGroup == null) break missingId;

            id = 2131362499;
            Barrier topBarrier = ViewBindings.findChildViewById(rootView, id);
            if (topBarrier == null) break missingId;

            id = 2131362540;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) break missingId;

            id = 2131362545;
            ImageView statusImage = ViewBindings.findChildViewById(rootView, id);
            if (statusImage == null) break missingId;

            id = 2131362546;
            Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
            if (bottomBarrier == null) break missingId;

            // The root is taken by cast because the search covers only its descendants. Placed
            // among the lookups, this cast fails with ClassCastException for a root that is not a
            // ScrollView only after the fifteen earlier lookups have succeeded; a missing earlier
            // view is reported first.
            ScrollView scrollView = (ScrollView) rootView;

            id = 2131362563;
            AutoCompleteTextView dropdownInput = ViewBindings.findChildViewById(rootView, id);
            if (dropdownInput == null) break missingId;

            id = 2131362564;
            TextInputLayout dropdownLayout = ViewBindings.findChildViewById(rootView, id);
            if (dropdownLayout == null) break missingId;

            id = 2131362719;
            LinearLayout chipRow = ViewBindings.findChildViewById(rootView, id);
            if (chipRow == null) break missingId;

            id = 2131362756;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) break missingId;

            id = 2131362758;
            Barrier footerBarrier = ViewBindings.findChildViewById(rootView, id);
            if (footerBarrier == null) break missingId;

            // Every local is non-null at this point; the first argument casts the root again,
            // giving the same object already held in scrollView.
            return new ConfigFormBinding((ScrollView) rootView, primaryButton, titleText,
                    topGuideline, secondaryButton, bottomGuideline, tertiaryButton, iconImage,
                    progressBar, firstRadioButton, secondRadioButton, radioGroup, topBarrier,
                    actionButton, statusImage, bottomBarrier, scrollView, dropdownInput,
                    dropdownLayout, chipRow, messageText, footerBarrier);
        }
        // getResourceName turns the numeric ID into its package:type/entry name for the message,
        // and throws Resources.NotFoundException instead if these resources do not know the ID.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing view is named, even when later ones are absent too;
        // NullPointerException is unchecked, so callers are not made to catch it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
