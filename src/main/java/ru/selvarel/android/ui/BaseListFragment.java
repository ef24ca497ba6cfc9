/*
 * Base for list screens built on BaseFormFragment. The subclass supplies a swipe-refresh container
 * holding a RecyclerView, plus a loading view, an empty view and an error view. showState decides
 * which of these are visible. Both pull-to-refresh and a tap on the retryLayer view call the
 * subclass's onRefresh.
 */
package ru.selvarel.android.ui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

import ru.selvarel.android.R;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class BaseListFragment extends BaseFormFragment {
    /**
     * Unlike the form base class, these getters are abstract and must return non-null views,
     * because showState calls methods on them directly.
     */
    protected abstract View getErrorView();

    protected abstract View getLoadingView2();

    protected abstract View getNoDataView();

    protected abstract RecyclerView getRecyclerView();

    protected abstract SwipeRefreshLayout getSwipeRefreshLayout();

    protected abstract void onRefresh();

    public BaseListFragment(int layoutRes) {
        super(layoutRes);
    }

    /**
     * Separate from BaseFormFragment.ViewState. NO_DATA and HAS_DATA both show the swipe layout
     * and differ only in whether the list or the empty view is visible.
     */
    public enum ViewState {
        LOADING, NO_DATA, HAS_DATA, ERROR;

        private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }

    /**
     * The name the list screens call; same as showState.
     */
    protected final void setViewState(ViewState state) {
        showState(state);
    }

    protected void showState(ViewState state) {
        Intrinsics.checkNotNullParameter(state, "state");
        switch (state) {
            // LOADING and ERROR hide the whole swipe layout, so the RecyclerView's own visibility
            // is left as it was.
            case LOADING:
                getLoadingView2().setVisibility(View.VISIBLE);
                getSwipeRefreshLayout().setVisibility(View.GONE);
                getNoDataView().setVisibility(View.GONE);
                getErrorView().setVisibility(View.GONE);
                break;
            case NO_DATA:
                getLoadingView2().setVisibility(View.GONE);
                getSwipeRefreshLayout().setVisibility(View.VISIBLE);
                getRecyclerView().setVisibility(View.GONE);
                getNoDataView().setVisibility(View.VISIBLE);
                getErrorView().setVisibility(View.GONE);
                // NO_DATA, HAS_DATA and ERROR all stop the refresh spinner, which ends a
                // pull-to-refresh started from onViewCreated's listener.
                getSwipeRefreshLayout().setRefreshing(false);
                break;
            case HAS_DATA:
                getLoadingView2().setVisibility(View.GONE);
                getSwipeRefreshLayout().setVisibility(View.VISIBLE);
                getRecyclerView().setVisibility(View.VISIBLE);
                getNoDataView().setVisibility(View.GONE);
                getErrorView().setVisibility(View.GONE);
                getSwipeRefreshLayout().setRefreshing(false);
                break;
            case ERROR:
                getLoadingView2().setVisibility(View.GONE);
                getSwipeRefreshLayout().setVisibility(View.GONE);
                getNoDataView().setVisibility(View.GONE);
                getErrorView().setVisibility(View.VISIBLE);
                getSwipeRefreshLayout().setRefreshing(false);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Swipe and retry both call onRefresh, so the subclass has a single reload path.
        getSwipeRefreshLayout().setOnRefreshListener(() -> onSwipeRefresh(this));
        // The layout must contain a view with id retryLayer. Without it, findViewById returns null
        // and setOnClickListener throws.
        View retryLayer = view.findViewById(R.id.retryLayer);
        retryLayer.setOnClickListener(view2 -> onRetryClick(this, view2));
    }

    private static void onSwipeRefresh(BaseListFragment this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.onRefresh();
    }

    private static void onRetryClick(BaseListFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.onRefresh();
    }
}
