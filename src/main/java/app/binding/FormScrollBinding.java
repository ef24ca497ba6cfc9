/*
 * Binds a ScrollView-rooted form to typed references for two guidelines, five buttons, two text
 * inputs with their TextInputLayouts, three labels and a progress bar. bind makes fifteen child
 * lookups in one fixed nesting, each guarded by a null check, and builds the binding only when
 * every lookup succeeds. Any miss falls through to a single exception that names the ID of the
 * first missing view. All fields are final, so the binding does not change after construction, and
 * getRoot returns the same ScrollView that was passed to bind.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FormScrollBinding implements ViewBinding {
    public final Button firstButton;

    public final Guideline firstGuideline;

    public final TextInputEditText firstInput;

    public final TextInputLayout firstInputLayout;

    public final TextView firstLabel;

    public final Button fourthButton;

    public final Button fifthButton;

    public final ProgressBar progressBar;

    private final ScrollView rootView;

    public final Button secondButton;

    public final Guideline secondGuideline;

    public final TextInputEditText secondInput;

    public final TextInputLayout secondInputLayout;

    public final TextView secondLabel;

    public final Button thirdButton;

    public final TextView thirdLabel;

    /**
     * Fields are filled by argument position, and the parameter order differs from the field
     * declaration order. Tracing the call in bind: the 3rd argument becomes firstButton, the 4th
     * secondButton, the 8th thirdButton, the 14th fourthButton and the 15th fifthButton. Because
     * five parameters are Button and three are TextView, reordering either list compiles without
     * error but binds the wrong widgets.
     */
    private FormScrollBinding(ScrollView scrollView, Guideline guideline, Button button, Button button2, Guideline guideline2, TextInputEditText textInputEditText, TextInputLayout textInputLayout, Button button3, TextView textView, TextView textView2, TextInputEditText textInputEditText2, TextInputLayout textInputLayout2, ProgressBar progressBar, Button button4, Button button5, TextView textView3) {
        this.rootView = scrollView;
        this.firstGuideline = guideline;
        this.firstButton = button;
        this.secondButton = button2;
        this.secondGuideline = guideline2;
        this.firstInput = textInputEditText;
        this.firstInputLayout = textInputLayout;
        this.thirdButton = button3;
        this.firstLabel = textView;
        this.secondLabel = textView2;
        this.secondInput = textInputEditText2;
        this.secondInputLayout = textInputLayout2;
        this.progressBar = progressBar;
        this.fourthButton = button4;
        this.fifthButton = button5;
        this.thirdLabel = textView3;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    public static FormScrollBinding bind(View view) {
        FormScrollBinding formScrollBinding;
        // i always carries the ID of the most recent lookup, so when the chain stops it points at
        // the view that came back null. For example, if every view up to the progress bar exists
        // but the fourth-button lookup fails, i was last set just before that lookup and the
        // message names that button's resource.
        int i = 2131361939;
        // Each lookup casts its result directly. A view that exists under the expected ID but has
        // a different class raises ClassCastException here instead of reaching the missing-view
        // exception at the end.
        Guideline guideline = (Guideline)ViewBindings.findChildViewById(view, 2131361939);
        if (guideline != null) {
            i = 2131362006;
            Button button = (Button)ViewBindings.findChildViewById(view, 2131362006);
            if (button != null) {
                i = 2131362081;
                Button button2 = (Button)ViewBindings.findChildViewById(view, 2131362081);
                if (button2 != null) {
                    i = 2131362138;
                    Guideline guideline2 = (Guideline)ViewBindings.findChildViewById(view, 2131362138);
                    if (guideline2 != null) {
                        i = 2131362275;
                        // The edit text and its enclosing TextInputLayout are looked up separately
                        // by their own IDs. Both are required, so a layout that drops either one
                        // fails bind.
                        TextInputEditText textInputEditText = (TextInputEditText)ViewBindings.findChildViewById(view, 2131362275);
                        if (textInputEditText != null) {
                            i = 2131362276;
                            TextInputLayout textInputLayout = (TextInputLayout)ViewBindings.findChildViewById(view, 2131362276);
                            if (textInputLayout != null) {
                                i = 2131362395;
                                Button button3 = (Button)ViewBindings.findChildViewById(view, 2131362395);
                                if (button3 != null) {
                                    i = 2131362405;
                                    TextView textView = (TextView)ViewBindings.findChildViewById(view, 2131362405);
                                    if (textView != null) {
                                        i = 2131362432;
                                        TextView textView2 = (TextView)ViewBindings.findChildViewById(view, 2131362432);
                                        if (textView2 != null) {
                                            i = 2131362445;
                                            // The second input pair is checked the same way as the
                                            // first, edit text before layout, so when both are
                                            // absent the message names the edit text.
                                            TextInputEditText textInputEditText2 = (TextInputEditText)ViewBindings.findChildViewById(view, 2131362445);
                                            if (textInputEditText2 != null) {
                                                i = 2131362446;
                                                TextInputLayout textInputLayout2 = (TextInputLayout)ViewBindings.findChildViewById(view, 2131362446);
                                                if (textInputLayout2 != null) {
                                                    i = 2131362481;
                                                    ProgressBar progressBar = (ProgressBar)ViewBindings.findChildViewById(view, 2131362481);
                                                    if (progressBar != null) {
                                                        i = 2131362615;
                                                        Button button4 = (Button)ViewBindings.findChildViewById(view, 2131362615);
                                                        if (button4 != null) {
                                                            i = 2131362617;
                                                            Button button5 = (Button)ViewBindings.findChildViewById(view, 2131362617);
                                                            if (button5 != null) {
                                                                i = 2131362829;
                                                                TextView textView3 = (TextView)ViewBindings.findChildViewById(view, 2131362829);
                                                                if (textView3 != null) {
                                                                    // The root is cast to ScrollView only after all
                                                                    // fifteen children have been found, which means a
                                                                    // wrong root type is reported after the child checks
                                                                    // rather than before them.
                                                                    formScrollBinding = new FormScrollBinding((ScrollView)view, guideline, button, button2, guideline2, textInputEditText, textInputLayout, button3, textView, textView2, textInputEditText2, textInputLayout2, progressBar, button4, button5, textView3);
                                                                    return formScrollBinding;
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
                        }
                    }
                }
            }
        }
        // Every failed lookup reaches this point with i set to its ID, and getResourceName
        // converts that number into a readable resource name.
        String str = view.getResources().getResourceName(i);
        // The failure is raised as a NullPointerException carrying the resource name, and the
        // concat call appends that name directly to the fixed prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
