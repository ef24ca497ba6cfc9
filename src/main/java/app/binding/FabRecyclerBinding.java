/*
 * Holds typed references to the views of an inflated FrameLayout screen: a floating action button,
 * an empty-state text, a list, a progress bar, a swipe-to-refresh container and a nested content
 * binding. Instances are created only through the static bind method. It searches the root's
 * descendants for each id in turn and builds a GuidelineButtonBinding over the content_layout
 * child. It then either returns a fully populated instance or throws an exception naming the first
 * id it could not find.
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

public final class FabRecyclerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Holds the nested binding built over the content_layout child, not that child view itself.
   */
  @NonNull
  public final GuidelineButtonBinding contentLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Refers to the same FrameLayout object as rootView, because bind passes the root in both
   * positions.
   */
  @NonNull
  public final FrameLayout rootContent;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FabRecyclerBinding(@NonNull FrameLayout rootView, @NonNull FloatingActionButton addButton,
      @NonNull TextView emptyText, @NonNull RecyclerView recyclerView,
      @NonNull GuidelineButtonBinding contentLayout, @NonNull ProgressBar progressBar,
      @NonNull FrameLayout rootContent, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.emptyText = emptyText;
    this.recyclerView = recyclerView;
    this.contentLayout = contentLayout;
    this.progressBar = progressBar;
    this.rootContent = rootContent;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FabRecyclerBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one breaks out with its id.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException instead of the missing-view exception.
      FrameLayout rootContent = (FrameLayout) rootView;

      id = R.id.content_layout;
      View contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found and before add_button is checked,
      // so any exception it raises escapes before the remaining lookups run.
      GuidelineButtonBinding binding_contentLayout = GuidelineButtonBinding.bind(contentLayout);

      id = R.id.add_button;
      FloatingActionButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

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

      return new FabRecyclerBinding((FrameLayout) rootView, addButton, emptyText, recyclerView,
          binding_contentLayout, progressBar, rootContent, swipeRefresh);
    }
    // After a break, id still holds the id whose lookup returned null, and getResourceName turns
    // it into the readable package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
