/*
 * Holds the edit-term screen's views, found once so callers reach them as fields. bind is the only
 * way to build one: it looks up each required child of the given root in a fixed order, and it
 * either returns a complete binding or throws naming the first missing id. The constructor is
 * private, so no partial binding can exist, and the root must be a ScrollView, since bind casts it
 * after the lookups.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import ru.selvarel.android.R;

/**
 * Binding for the term editing screen (activity_edit_term): the product name and article, the
 * expiry date and time inputs, the start quantity input and the save button.
 */
public final class ActivityEditTermBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    /**
     * Public and final: callers read views straight off the binding, and the references stay fixed
     * after bind.
     */
    @NonNull
    public final TextView tvProductName;

    @NonNull
    public final TextView productArticle;

    @NonNull
    public final TextView tvExpiredDateTimeNew;

    @NonNull
    public final TextInputLayout tilExpiredDate;

    @NonNull
    public final EditText expiredAtDateInput;

    @NonNull
    public final EditText expiredAtTimeInput;

    @NonNull
    public final TextView tvQuantityNew;

    @NonNull
    public final TextInputLayout tilQuantity;

    @NonNull
    public final EditText etQuantity;

    @NonNull
    public final Button btnSave;

    /**
     * Only bind calls this, after every view was found, so the non-null annotations hold for each
     * field.
     */
    private ActivityEditTermBinding(@NonNull ScrollView rootView, @NonNull TextView tvProductName,
            @NonNull TextView productArticle, @NonNull TextView tvExpiredDateTimeNew,
            @NonNull TextInputLayout tilExpiredDate, @NonNull EditText expiredAtDateInput,
            @NonNull EditText expiredAtTimeInput, @NonNull TextView tvQuantityNew,
            @NonNull TextInputLayout tilQuantity, @NonNull EditText etQuantity,
            @NonNull Button btnSave) {
        this.rootView = rootView;
        this.tvProductName = tvProductName;
        this.productArticle = productArticle;
        this.tvExpiredDateTimeNew = tvExpiredDateTimeNew;
        this.tilExpiredDate = tilExpiredDate;
        this.expiredAtDateInput = expiredAtDateInput;
        this.expiredAtTimeInput = expiredAtTimeInput;
        this.tvQuantityNew = tvQuantityNew;
        this.tilQuantity = tilQuantity;
        this.etQuantity = etQuantity;
        this.btnSave = btnSave;
    }

    /**
     * Satisfies ViewBinding with the same ScrollView that bind received.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Call with the inflated root of activity_edit_term; any other tree fails at the first id it
     * lacks.
     */
    @NonNull
    public static ActivityEditTermBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        // Every lookup shares one exit: break skips the return, and id still holds the id that
        // failed, which the code after the block reports.
        missingId: {
            id = R.id.tvProductName;
            // A view of another class at this id throws ClassCastException on assignment rather
            // than counting as missing.
            TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
            // With id still set to tvProductName, the message names that view.
            if (tvProductName == null) {
                break missingId;
            }

            id = R.id.productArticle;
            TextView productArticle = ViewBindings.findChildViewById(rootView, id);
            if (productArticle == null) {
                break missingId;
            }

            id = R.id.tvExpiredDateTimeNew;
            TextView tvExpiredDateTimeNew = ViewBindings.findChildViewById(rootView, id);
            if (tvExpiredDateTimeNew == null) {
                break missingId;
            }

            id = R.id.tilExpiredDate;
            TextInputLayout tilExpiredDate = ViewBindings.findChildViewById(rootView, id);
            if (tilExpiredDate == null) {
                break missingId;
            }

            id = R.id.expiredAtDateInput;
            EditText expiredAtDateInput = ViewBindings.findChildViewById(rootView, id);
            if (expiredAtDateInput == null) {
                break missingId;
            }

            // The time field is hidden for date-only terms but is always in the layout.
            id = R.id.expiredAtTimeInput;
            EditText expiredAtTimeInput = ViewBindings.findChildViewById(rootView, id);
            if (expiredAtTimeInput == null) {
                break missingId;
            }

            // Order only decides which id is reported: with etQuantity and btnSave both missing,
            // the message names etQuantity.
            id = R.id.tvQuantityNew;
            TextView tvQuantityNew = ViewBindings.findChildViewById(rootView, id);
            if (tvQuantityNew == null) {
                break missingId;
            }

            id = R.id.tilQuantity;
            TextInputLayout tilQuantity = ViewBindings.findChildViewById(rootView, id);
            if (tilQuantity == null) {
                break missingId;
            }

            id = R.id.etQuantity;
            EditText etQuantity = ViewBindings.findChildViewById(rootView, id);
            if (etQuantity == null) {
                break missingId;
            }

            // Last of ten lookups; only a tree holding all ten reaches the return.
            id = R.id.btnSave;
            Button btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            // The cast comes after the lookups, so a root of another class throws
            // ClassCastException even with every child present.
            return new ActivityEditTermBinding((ScrollView) rootView, tvProductName,
                    productArticle, tvExpiredDateTimeNew, tilExpiredDate, expiredAtDateInput,
                    expiredAtTimeInput, tvQuantityNew, tilQuantity, etQuantity, btnSave);
        }
        // Names the missing view by its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName gives the full package:type/entry form, so the message ends in id/ and
        // the entry name after the package.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
