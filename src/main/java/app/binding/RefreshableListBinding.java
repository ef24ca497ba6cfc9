/*
 * Binds a FrameLayout root to an included GuidelineButtonBinding, a message TextView, a
 * ProgressBar, a RecyclerView and a SwipeRefreshLayout. The root is cast up front and reused as
 * both rootView and container. The five lookups then run in a fixed nested order, and the binding
 * is returned only if none of them is null. Otherwise a single exception reports the first missing
 * view by resource name.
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

public final class RefreshableListBinding implements ViewBinding {
    /**
     * Refers to the root FrameLayout itself, because bind passes the same object twice.
     */
    public final FrameLayout container;

    public final GuidelineButtonBinding includedLayout;

    public final TextView messageText;

    public final ProgressBar progressBar;

    public final RecyclerView recyclerView;

    private final FrameLayout rootView;

    public final SwipeRefreshLayout swipeRefresh;

    /**
     * The first two parameters receive one object from bind, so container and getRoot are
     * interchangeable for callers of bind.
     */
    private RefreshableListBinding(FrameLayout frameLayout, FrameLayout frameLayout2, GuidelineButtonBinding guidelineButtonBinding, TextView textView, ProgressBar progressBar, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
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

    public static RefreshableListBinding bind(View view) {
        // The root cast happens before any lookup, so a wrong root type surfaces as
        // ClassCastException ahead of any missing-view error.
        FrameLayout frameLayout = (FrameLayout)view;
        // i starts at the included layout's ID and is advanced before each later lookup. For
        // example, if the message text is missing, i is left at that text's ID for the error
        // message.
        int i = 2131362144;
        View includedView = ViewBindings.findChildViewById(view, 2131362144);
        if (includedView != null) {
            // The included child is wrapped right away, before the message text is checked, so
            // that nested bind has already run by the time any later failure throws.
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
                            return new RefreshableListBinding(frameLayout, frameLayout, guidelineButtonBinding, textView, progressBar, recyclerView, swipeRefreshLayout);
                    }
                }
            }
        }
        // Builds the failure message from the resource name of the first ID that could not be
        // found.
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
