/*
 * Binds a list screen under a FrameLayout root: a RecyclerView, a SwipeRefreshLayout, a floating
 * add button, a text view and a progress bar. bind casts the root first, then looks up five
 * children by id and throws with the name of a missing id. On success the private constructor
 * stores them all.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.selvarel.android.R;

public final class SwipeListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FloatingActionButton addButton;

    /**
     * Not a separate child: bind sets it to the root, so it is the same object getRoot() returns.
     */
    @NonNull
    public final FrameLayout containerLayout;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final ProgressBar loadingBar;

    /**
     * Only located by bind. No adapter or layout manager is set here, so the list shows nothing
     * until a caller configures it.
     */
    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    private SwipeListBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout containerLayout,
            @NonNull FloatingActionButton addButton, @NonNull TextView emptyText,
            @NonNull ProgressBar loadingBar, @NonNull RecyclerView listView,
            @NonNull SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.addButton = addButton;
        this.emptyText = emptyText;
        this.loadingBar = loadingBar;
        this.listView = listView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Here the root cast comes before any lookup, so a root that is not a FrameLayout fails with
     * ClassCastException before any id is checked.
     */
    @NonNull
    public static SwipeListBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            FrameLayout containerLayout = (FrameLayout) rootView;

            id = R.id.addButton;
            FloatingActionButton addButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.emptyText;
            TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.listLoadingBar;
            // The field is loadingBar but the id is listLoadingBar, so search the layout by the
            // id.
            ProgressBar loadingBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (loadingBar == null) {
                break missingId;
            }

            id = R.id.listView;
            RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.refreshLayout;
            // SwipeRefreshLayout is looked up from rootView like the others, so its position in
            // the tree does not affect binding.
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            return new SwipeListBinding((FrameLayout) rootView, containerLayout, addButton,
                    emptyText, loadingBar, listView, refreshLayout);
        }
        // id holds the failed lookup. For example, a missing emptyText means addButton was found
        // and the message names emptyText's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
