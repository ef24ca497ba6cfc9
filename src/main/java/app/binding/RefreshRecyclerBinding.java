/*
 * Holds typed references to a FrameLayout list screen: a nested content binding, a progress bar, a
 * list and a swipe-to-refresh container. The static bind method finds each id among the root's
 * descendants in order. It returns a populated instance when all four are present, and otherwise
 * throws an exception naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvarel.android.R;

public final class RefreshRecyclerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GuidelineButtonBinding contentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Parameter order (progress bar before list) differs from field declaration order. bind passes
   * arguments to match this signature, so both must be kept in step.
   */
  private RefreshRecyclerBinding(@NonNull FrameLayout rootView,
      @NonNull GuidelineButtonBinding contentLayout, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.progressBar = progressBar;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshRecyclerBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.content_layout;
      View contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      // The nested binding is built before progress_bar is checked, so any exception from it
      // propagates before the remaining lookups run.
      GuidelineButtonBinding binding_contentLayout = GuidelineButtonBinding.bind(contentLayout);

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Unlike FabRecyclerBinding.bind, which casts first, this cast to FrameLayout happens only
      // after every lookup has succeeded.
      return new RefreshRecyclerBinding((FrameLayout) rootView, binding_contentLayout, progressBar,
          recyclerView, swipeRefresh);
    }
    // id holds the value that failed, and getResourceName turns it into package:type/entry form
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
