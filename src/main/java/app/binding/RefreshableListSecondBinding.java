/*
 * Binds a FrameLayout-rooted screen to an included layout binding, a message text, a progress bar,
 * a RecyclerView and a SwipeRefreshLayout. The root is cast to FrameLayout immediately and
 * supplied as both rootView and container. The children are then found one after another in a
 * fixed order, and the first absent child stops the chain with an exception carrying its resource
 * name. The view references never change once bind returns.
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

public final class RefreshableListSecondBinding implements ViewBinding {
    /**
     * Same object as rootView when the instance comes from bind, since both are set from one
     * argument.
     */
    public final FrameLayout container;

    public final GuidelineButtonBinding includedLayout;

    public final TextView messageText;

    public final ProgressBar progressBar;

    public final RecyclerView recyclerView;

    private final FrameLayout rootView;

    public final SwipeRefreshLayout swipeRefresh;

    /**
     * The first two arguments arrive as one object from bind, so container and getRoot return the
     * same FrameLayout.
     */
    private RefreshableListSecondBinding(FrameLayout frameLayout, FrameLayout frameLayout2, GuidelineButtonBinding guidelineButtonBinding, TextView textView, ProgressBar progressBar, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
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

    public static RefreshableListSecondBinding bind(View view) {
        // Casting first means a root that is not a FrameLayout is rejected before any child is
        // searched.
        FrameLayout frameLayout = (FrameLayout)view;
        // Each reassignment of i precedes its lookup, so a missing SwipeRefreshLayout, the last
        // check, leaves i at that view's ID.
        int i = 2131362144;
        View includedView = ViewBindings.findChildViewById(view, 2131362144);
        if (includedView != null) {
            // The included child must exist before it is wrapped, and the wrapping happens before
            // the message text is checked.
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
                            return new RefreshableListSecondBinding(frameLayout, frameLayout, guidelineButtonBinding, textView, progressBar, recyclerView, swipeRefreshLayout);
                        }
                    }
                }
            }
        }
        // Looks up the resource name of the ID that failed so the exception message can name it.
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
