/*
 * Binds a form held in a ScrollView root: a name field, a date picker, four labels and a category
 * spinner. bind looks up the seven children by id and throws with the resource name of one it
 * cannot find; otherwise it passes them to the private constructor. Callers read values straight
 * from the public widgets, because the binding keeps no state of its own beyond these references.
 */
package app.binding;

import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvarel.android.R;

public final class DatePickerFormBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Spinner categorySpinner;

    @NonNull
    public final DatePicker datePicker;

    @NonNull
    public final TextView labelFirst;

    @NonNull
    public final TextView labelFourth;

    @NonNull
    public final TextView labelSecond;

    @NonNull
    public final TextView labelThird;

    @NonNull
    public final EditText nameEdit;

    /**
     * Takes views in the order bind finds them. The root is stored privately and is reached only
     * through getRoot.
     */
    private DatePickerFormBinding(@NonNull ScrollView rootView, @NonNull EditText nameEdit,
            @NonNull DatePicker datePicker, @NonNull TextView labelFirst,
            @NonNull TextView labelSecond, @NonNull TextView labelThird,
            @NonNull TextView labelFourth, @NonNull Spinner categorySpinner) {
        this.rootView = rootView;
        this.nameEdit = nameEdit;
        this.datePicker = datePicker;
        this.labelFirst = labelFirst;
        this.labelSecond = labelSecond;
        this.labelThird = labelThird;
        this.labelFourth = labelFourth;
        this.categorySpinner = categorySpinner;
    }

    /**
     * Returns ScrollView rather than View, a covariant override of ViewBinding.getRoot, so callers
     * can use scroll methods without a cast.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * The labeled block gives every failed check a single error path. id always holds the most
     * recent lookup, which is the one that failed. Example: with labelThird absent, nameEdit,
     * datePicker, labelFirst and labelSecond are found, then the break reports labelThird's id.
     */
    @NonNull
    public static DatePickerFormBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            id = R.id.nameEdit;
            EditText nameEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (nameEdit == null) {
                break missingId;
            }

            id = R.id.datePicker;
            // A view with this id that is not a DatePicker throws ClassCastException here rather
            // than reaching the missing-view message.
            DatePicker datePicker = (DatePicker) ViewBindings.findChildViewById(rootView, id);
            if (datePicker == null) {
                break missingId;
            }

            id = R.id.labelFirst;
            TextView labelFirst = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelFirst == null) {
                break missingId;
            }

            id = R.id.labelSecond;
            TextView labelSecond = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelSecond == null) {
                break missingId;
            }

            id = R.id.labelThird;
            TextView labelThird = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelThird == null) {
                break missingId;
            }

            id = R.id.labelFourth;
            TextView labelFourth = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelFourth == null) {
                break missingId;
            }

            id = R.id.categorySpinner;
            Spinner categorySpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (categorySpinner == null) {
                break missingId;
            }

            // A root that is not a ScrollView fails this cast only after all seven lookups
            // succeed.
            return new DatePickerFormBinding((ScrollView) rootView, nameEdit, datePicker, labelFirst,
                    labelSecond, labelThird, labelFourth, categorySpinner);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
