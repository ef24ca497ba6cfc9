/*
 * Binds a FrameLayout root holding a pull-to-refresh list, a progress bar, an empty-state text, an
 * add button and an included sub-layout. bind casts the root, then finds each child by ID,
 * wrapping the included view in its own GuidelineButtonBinding. It throws a NullPointerException
 * naming the first child that is absent.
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

public final class SwipeListBinding2 implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FloatingActionButton addButton;

    @NonNull
    public final FrameLayout contentFrame;

    /**
     * A binding object rather than a View; the view found in bind is passed to
     * GuidelineButtonBinding.bind, and this field holds the result.
     */
    @NonNull
    public final GuidelineButtonBinding emptyState;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    private SwipeListBinding2(@NonNull FrameLayout rootView, @NonNull FrameLayout contentFrame,
            @NonNull GuidelineButtonBinding emptyState, @NonNull FloatingActionButton addButton,
            @NonNull TextView emptyText, @NonNull ProgressBar progressBar,
            @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.emptyState = emptyState;
        this.addButton = addButton;
        this.emptyText = emptyText;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SwipeListBinding2 bind(@NonNull View rootView) {
        // Cast before any lookup, so a root of the wrong class fails with ClassCastException at
        // once; contentFrame and getRoot() then name the same view.
        FrameLayout contentFrame = (FrameLayout) rootView;

        // A missing child leaves the block with its ID for the error message.
        int id;
        missingId:
        {
            id = 2131362144;
            // Kept as a plain View because only the nested binding needs its concrete type.
            View emptyState = ViewBindings.findChildViewById(rootView, id);
            if (emptyState == null) break missingId;
            // Runs before the remaining five lookups, so any exception thrown inside
            // GuidelineButtonBinding.bind leaves this method at once and those views are never
            // checked.
            GuidelineButtonBinding bindingEmptyState = GuidelineButtonBinding.bind(emptyState);

            id = 2131362155;
            FloatingActionButton addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) break missingId;

            id = 2131362404;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) break missingId;

            id = 2131362480;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) break missingId;

            id = 2131362507;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) break missingId;

            id = 2131362680;
            SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) break missingId;

            // Every child was found; the root is cast again for the first argument, the same
            // object as contentFrame.
            return new SwipeListBinding2((FrameLayout) rootView, contentFrame, bindingEmptyState, addButton, emptyText, progressBar, recyclerView, refreshLayout);
        }
        // id names the first missing child; for the included view that is the ID of its container,
        // not of anything inside it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
