/*
 * Binds a screen with a RecyclerView, three buttons and two text views under a ScrollView root.
 * bind resolves the six children by id and throws on a missing one, so a binding it returns has
 * every field set.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvarel.android.R;

public final class RecyclerScreenBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final Button primaryButton;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Button secondaryButton;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    /**
     * Parameters come in the same order as the lookups in bind. Because the constructor is
     * private, creation stays inside bind.
     */
    private RecyclerScreenBinding(@NonNull ScrollView rootView, @NonNull Button actionButton,
            @NonNull Button primaryButton, @NonNull RecyclerView recyclerView,
            @NonNull Button secondaryButton, @NonNull TextView subtitleText,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.primaryButton = primaryButton;
        this.recyclerView = recyclerView;
        this.secondaryButton = secondaryButton;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Each id is stored before its lookup so that the shared error path below knows which view was
     * absent. For example, a missing primaryButton is reported even if titleText is also gone.
     */
    @NonNull
    public static RecyclerScreenBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            id = R.id.actionButton;
            Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.primaryButton;
            Button primaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            // The binding only locates the RecyclerView and sets no adapter or layout manager, so
            // it shows no items until a caller configures it.
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.secondaryButton;
            Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = R.id.subtitleText;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root is cast to ScrollView last, so any other root type throws
            // ClassCastException here.
            return new RecyclerScreenBinding((ScrollView) rootView, actionButton, primaryButton,
                    recyclerView, secondaryButton, subtitleText, titleText);
        }
        // id is always one of the R.id values set above, since every break follows an assignment.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
