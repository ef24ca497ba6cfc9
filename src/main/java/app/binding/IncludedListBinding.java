/*
 * Binds a FrameLayout-rooted list screen to a nested GuidelineButtonBinding for an included
 * layout, a message text, a progress bar, a RecyclerView and a SwipeRefreshLayout. bind finds the
 * included child first and wraps it with GuidelineButtonBinding.bind before it checks the other
 * four, so the nested binding is built even when a later lookup fails. The first missing ID is
 * reported in the thrown exception.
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

public final class IncludedListBinding implements ViewBinding {
    /**
     * Holds a binding object rather than a View, so the included layout's own widgets are reached
     * through this field.
     */
    public final GuidelineButtonBinding includedLayout;

    public final TextView messageText;

    public final ProgressBar progressBar;

    public final RecyclerView recyclerView;

    private final FrameLayout rootView;

    public final SwipeRefreshLayout swipeRefresh;

    private IncludedListBinding(FrameLayout frameLayout, GuidelineButtonBinding guidelineButtonBinding, TextView textView, ProgressBar progressBar, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = frameLayout;
        this.includedLayout = guidelineButtonBinding;
        this.messageText = textView;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefreshLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    public static IncludedListBinding bind(View view) {
        IncludedListBinding includedListBinding;
        // Reassigned before each lookup so the error path reports the failing view; if the
        // RecyclerView is absent, i holds its ID when control reaches the end.
        int i = 2131362144;
        View includedView = ViewBindings.findChildViewById(view, 2131362144);
        if (includedView != null) {
            // The nested bind is given the child found by ID, not the outer root, so its lookups
            // search only inside the included subtree.
            GuidelineButtonBinding guidelineButtonBinding = GuidelineButtonBinding.bind(includedView);
            i = 2131362404;
            TextView textView = (TextView)ViewBindings.findChildViewById(view, 2131362404);
            if (textView != null) {
                i = 2131362480;
                ProgressBar progressBar = (ProgressBar)ViewBindings.findChildViewById(view, 2131362480);
                if (progressBar != null) {
                    i = 2131362507;
                    RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, 2131362507);
                    if (recyclerView != null) {
                        i = 2131362680;
                        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)ViewBindings.findChildViewById(view, 2131362680);
                        if (swipeRefreshLayout != null) {
                            // The root is cast to FrameLayout last, after every child check has
                            // passed.
                            includedListBinding = new IncludedListBinding((FrameLayout)view, guidelineButtonBinding, textView, progressBar, recyclerView, swipeRefreshLayout);
                            return includedListBinding;
                        }
                    }
                }
            }
        }
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
