/*
 * Binds a FrameLayout root to its list widgets: an included layout binding, a message text, a
 * progress bar, a RecyclerView and a SwipeRefreshLayout. bind casts the root before it searches
 * anything and passes that one FrameLayout as both rootView and container. It then requires each
 * child in a fixed order, and the first child that cannot be found is named by resource in the
 * thrown exception.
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

public final class RefreshableListThirdBinding implements ViewBinding {
    /**
     * Set from the same argument as rootView in every call bind makes.
     */
    public final FrameLayout container;

    public final GuidelineButtonBinding includedLayout;

    public final TextView messageText;

    public final ProgressBar progressBar;

    public final RecyclerView recyclerView;

    private final FrameLayout rootView;

    public final SwipeRefreshLayout swipeRefresh;

    /**
     * The first two parameters are supplied with one FrameLayout by bind, so container and the
     * root are the same view.
     */
    private RefreshableListThirdBinding(FrameLayout frameLayout, FrameLayout frameLayout2, GuidelineButtonBinding guidelineButtonBinding, TextView textView, ProgressBar progressBar, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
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

    public static RefreshableListThirdBinding bind(View view) {
        // The root type is checked before any lookup, so a mismatched root fails with
        // ClassCastException ahead of any child search.
        FrameLayout frameLayout = (FrameLayout)view;
        // Tracks the lookup in progress; if the progress bar lookup returns null, i is left
        // holding the progress bar's ID.
        int i = 2131362144;
        View includedView = ViewBindings.findChildViewById(view, 2131362144);
        if (includedView != null) {
            // The nested binding is created from the found child before the remaining four checks,
            // so it exists even if one of them fails afterwards.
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
                            return new RefreshableListThirdBinding(frameLayout, frameLayout, guidelineButtonBinding, textView, progressBar, recyclerView, swipeRefreshLayout);
                    }
                }
            }
        }
        // Converts the failing ID to its resource name for the NullPointerException raised on the
        // next line.
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
