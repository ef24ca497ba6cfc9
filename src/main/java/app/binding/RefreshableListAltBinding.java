/*
 * Binds a FrameLayout-rooted list screen with an included layout, a message text, a progress bar,
 * a RecyclerView and a SwipeRefreshLayout. bind casts the root to FrameLayout before any lookup,
 * so a root of another type fails with ClassCastException before any child is searched. The same
 * FrameLayout then fills both rootView and container. The children are looked up in a fixed order,
 * and the first missing one ends in an exception that names its ID.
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

public final class RefreshableListAltBinding implements ViewBinding {
    /**
     * As constructed by bind, this is the same instance that getRoot returns, not a separate child
     * view.
     */
    public final FrameLayout container;

    public final GuidelineButtonBinding includedLayout;

    public final TextView messageText;

    public final ProgressBar progressBar;

    public final RecyclerView recyclerView;

    private final FrameLayout rootView;

    public final SwipeRefreshLayout swipeRefresh;

    /**
     * bind passes the one root FrameLayout for both of the first two parameters.
     */
    private RefreshableListAltBinding(FrameLayout frameLayout, FrameLayout frameLayout2, GuidelineButtonBinding guidelineButtonBinding, TextView textView, ProgressBar progressBar, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = frameLayout;
        this.container = frameLayout2;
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

    public static RefreshableListAltBinding bind(View view) {
        // The cast comes first, so a non-FrameLayout root throws here even if every child exists.
        FrameLayout frameLayout = (FrameLayout)view;
        int i = 2131362144;
        View includedView = ViewBindings.findChildViewById(view, 2131362144);
        if (includedView != null) {
            // The nested binding is built from the found child view before the remaining lookups.
            // It is therefore created even when a later view turns out to be missing.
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
                        if (swipeRefreshLayout != null)
                            return new RefreshableListAltBinding(frameLayout, frameLayout, guidelineButtonBinding, textView, progressBar, recyclerView, swipeRefreshLayout);
                    }
                }
            }
        }
        // i still holds the ID of the lookup that returned null, and its resource name is put into
        // the exception message.
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
