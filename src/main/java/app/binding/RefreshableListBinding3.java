/*
 * Binds a list screen with a FrameLayout root that holds a SwipeRefreshLayout, a RecyclerView, a
 * ProgressBar, empty-state text, a FloatingActionButton and a nested GuidelineButtonBinding at
 * R.id.status. bind casts the root first, then resolves the children one by one and reports the
 * first missing id in a NullPointerException. The root is exposed twice, through getRoot and
 * through the rootLayout field.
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

/**
 * Binding for a refreshable list layout with a FAB.
 */
public final class RefreshableListBinding3 implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  /**
   * The same object as root, exposed as a public field.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final GuidelineButtonBinding emptyStateBinding;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private RefreshableListBinding3(@NonNull final FrameLayout rootView,
      @NonNull final FrameLayout rootLayout, @NonNull final GuidelineButtonBinding emptyStateBinding,
      @NonNull final FloatingActionButton fab, @NonNull final TextView emptyText,
      @NonNull final ProgressBar progressBar, @NonNull final RecyclerView recyclerView,
      @NonNull final SwipeRefreshLayout swipeRefresh) {
    this.root = rootView;
    this.rootLayout = rootLayout;
    this.emptyStateBinding = emptyStateBinding;
    this.fab = fab;
    this.emptyText = emptyText;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static RefreshableListBinding3 bind(@NonNull final View rootView) {
    // id always holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException at once rather than reporting a missing id.
      final FrameLayout rootLayout = (FrameLayout) rootView;
      id = R.id.status;
      final View emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }
      // The empty-state binding is built from the found status sub-view, so its own children are
      // searched only inside it.
      final GuidelineButtonBinding emptyStateBinding = GuidelineButtonBinding.bind(emptyState);

      id = R.id.fab;
      final FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.emptyText;
      final TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      final ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // RecyclerView and SwipeRefreshLayout are both looked up from the root rather than one
      // inside the other, and each is required.
      id = R.id.recyclerView;
      final RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      final SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new RefreshableListBinding3((FrameLayout) rootView, rootLayout, emptyStateBinding, fab,
          emptyText, progressBar, recyclerView, swipeRefresh);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
