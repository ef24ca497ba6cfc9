/*
 * Binds a ConstraintLayout-rooted form with three guidelines, one button, one label, two text
 * inputs each paired with its TextInputLayout, and a progress bar. bind checks ten children in a
 * fixed order, each nested inside the previous success, and then constructs the binding. The first
 * lookup that returns null stops the chain, and its ID is turned into a resource name for the
 * exception message. getRoot returns the root passed to bind.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class InputFormBinding implements ViewBinding {
    public final Button button;

    public final Guideline firstGuideline;

    public final TextInputEditText firstInput;

    public final TextInputLayout firstInputLayout;

    public final TextView label;

    public final ProgressBar progressBar;

    private final ConstraintLayout rootView;

    public final Guideline secondGuideline;

    public final TextInputEditText secondInput;

    public final TextInputLayout secondInputLayout;

    public final Guideline thirdGuideline;

    /**
     * The constructor maps arguments by position: as called from bind, the 2nd argument becomes
     * firstGuideline, the 4th secondGuideline and the 11th thirdGuideline. The 6th and 7th form
     * the first input pair, and the 9th and 10th the second. Three Guideline and two of each input
     * type share parameter types, so a reordering compiles but mislabels the views.
     */
    private InputFormBinding(ConstraintLayout constraintLayout, Guideline guideline, Button button, Guideline guideline2, TextView textView, TextInputEditText textInputEditText, TextInputLayout textInputLayout, ProgressBar progressBar, TextInputEditText textInputEditText2, TextInputLayout textInputLayout2, Guideline guideline3) {
        this.rootView = constraintLayout;
        this.firstGuideline = guideline;
        this.button = button;
        this.secondGuideline = guideline2;
        this.label = textView;
        this.firstInput = textInputEditText;
        this.firstInputLayout = textInputLayout;
        this.progressBar = progressBar;
        this.secondInput = textInputEditText2;
        this.secondInputLayout = textInputLayout2;
        this.thirdGuideline = guideline3;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static InputFormBinding bind(View view) {
        InputFormBinding inputFormBinding;
        // Tracks the ID being looked up so the final message names the culprit; e.g. if the three
        // checks before the label succeed and the label is missing, i holds the label's ID.
        int i = 2131361939;
        // A child found under this ID but of another class fails at the cast with
        // ClassCastException, not with the missing-view message.
        Guideline guideline = (Guideline)ViewBindings.findChildViewById(view, 2131361939);
        if (guideline != null) {
            i = 2131362048;
            Button button = (Button)ViewBindings.findChildViewById(view, 2131362048);
            if (button != null) {
                i = 2131362138;
                Guideline guideline2 = (Guideline)ViewBindings.findChildViewById(view, 2131362138);
                if (guideline2 != null) {
                    i = 2131362255;
                    TextView textView = (TextView)ViewBindings.findChildViewById(view, 2131362255);
                    if (textView != null) {
                        i = 2131362382;
                        // The first edit text is required before its layout is even looked up, so
                        // if both are missing only the edit text's ID is reported.
                        TextInputEditText textInputEditText = (TextInputEditText)ViewBindings.findChildViewById(view, 2131362382);
                        if (textInputEditText != null) {
                            i = 2131362383;
                            TextInputLayout textInputLayout = (TextInputLayout)ViewBindings.findChildViewById(view, 2131362383);
                            if (textInputLayout != null) {
                                i = 2131362481;
                                ProgressBar progressBar = (ProgressBar)ViewBindings.findChildViewById(view, 2131362481);
                                if (progressBar != null) {
                                    i = 2131362676;
                                    // The second input pair follows the progress bar in the chain,
                                    // so a missing progress bar hides any problem with the second
                                    // pair until it is fixed.
                                    TextInputEditText textInputEditText2 = (TextInputEditText)ViewBindings.findChildViewById(view, 2131362676);
                                    if (textInputEditText2 != null) {
                                        i = 2131362677;
                                        TextInputLayout textInputLayout2 = (TextInputLayout)ViewBindings.findChildViewById(view, 2131362677);
                                        if (textInputLayout2 != null) {
                                            i = 2131362787;
                                            Guideline guideline3 = (Guideline)ViewBindings.findChildViewById(view, 2131362787);
                                            if (guideline3 != null) {
                                                // Reached only when all ten children are non-null;
                                                // the root is cast to ConstraintLayout here.
                                                inputFormBinding = new InputFormBinding((ConstraintLayout)view, guideline, button, guideline2, textView, textInputEditText, textInputLayout, progressBar, textInputEditText2, textInputLayout2, guideline3);
                                                return inputFormBinding;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Converts the stored ID into its resource name, and the next line raises it as a
        // NullPointerException with that name appended.
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
