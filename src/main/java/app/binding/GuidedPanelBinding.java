/*
 * Binds a panel rooted at a ScrollView to two guidelines, a row container, two buttons and a
 * message view, each located once by ID under the root. bind reports the first missing ID through
 * a NullPointerException. Otherwise it builds the instance with every field non-null, and getRoot
 * hands back the root given to bind.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GuidedPanelBinding implements ViewBinding {

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Guideline bottomGuideline;

    @NonNull
    public final LinearLayout buttonRow;

    @NonNull
    public final Button firstButton;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final Guideline topGuideline;

    /**
     * Called only from bind. The two Guidelines and the two Buttons are same-typed neighbours in
     * this list, so the argument order in bind must match it exactly, or the views end up swapped
     * without a compile error.
     */
    private GuidedPanelBinding(@NonNull ScrollView rootView, @NonNull LinearLayout buttonRow,
            @NonNull Guideline topGuideline, @NonNull Guideline bottomGuideline,
            @NonNull Button firstButton, @NonNull Button secondButton,
            @NonNull TextView messageText) {
        this.rootView = rootView;
        this.buttonRow = buttonRow;
        this.topGuideline = topGuideline;
        this.bottomGuideline = bottomGuideline;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static GuidedPanelBinding bind(@NonNull View rootView) {
        // A missing child leaves the block with its ID for the error message.
        int id;
        missingId:
        {
            id = 2131361844;
            // The row and both buttons are looked up independently from the root, so the code does
            // not require the buttons to sit inside buttonRow.
            LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
            if (buttonRow == null) break missingId;

            id = 2131361939;
            Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
            if (topGuideline == null) break missingId;

            id = 2131362138;
            Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
            if (bottomGuideline == null) break missingId;

            id = 2131362417;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) break missingId;

            id = 2131362540;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) break missingId;

            id = 2131362756;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) break missingId;

            // Reached only when all six lookups returned views; a root that is not a ScrollView
            // fails here with ClassCastException.
            return new GuidedPanelBinding((ScrollView) rootView, buttonRow, topGuideline,
                    bottomGuideline, firstButton, secondButton, messageText);
        }
        // id still names the view that broke the sequence, for example 2131362417 when firstButton
        // is absent, and lookups after it were never made.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
