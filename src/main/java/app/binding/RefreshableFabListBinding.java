/*
 * Binds a frame-layout list screen made of a nested header, a floating action button, an
 * empty-state text, a loading bar, and a recycler under a swipe-refresh container. bind casts the
 * root up front, hands the header subtree to GuidelineButtonBinding.bind, then resolves the button
 * and the remaining four views one by one. Any null lookup stops the sequence and throws with that
 * view's ID name.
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

public final class RefreshableFabListBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * Holds the same FrameLayout as rootView; bind supplies the cast root for both.
   */
  public final FrameLayout content;

  public final GuidelineButtonBinding headerBinding;

  public final FloatingActionButton addButton;

  public final TextView emptyText;

  public final ProgressBar loadingBar;

  public final RecyclerView recycler;

  public final SwipeRefreshLayout swipeRefresh;

  private RefreshableFabListBinding(FrameLayout frameLayout, FrameLayout frameLayout2,
      GuidelineButtonBinding guidelineButtonBinding, FloatingActionButton floatingActionButton,
      TextView textView, ProgressBar progressBar, RecyclerView recyclerView,
      SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = frameLayout;
    this.content = frameLayout2;
    this.headerBinding = guidelineButtonBinding;
    this.addButton = floatingActionButton;
    this.emptyText = textView;
    this.loadingBar = progressBar;
    this.recycler = recyclerView;
    this.swipeRefresh = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  public static RefreshableFabListBinding bind(View view) {
    // The cast precedes every lookup, so a root that is not a FrameLayout fails with
    // ClassCastException before any missing child is detected.
    FrameLayout content = (FrameLayout) view;
    // i tracks the current lookup; when the header, button and empty text exist but loadingBar
    // does not, the throw names R.id.loadingBar.
    int i = R.id.headerBinding;
    View headerBindingRoot = ViewBindings.findChildViewById(view, R.id.headerBinding);
    if (headerBindingRoot != null) {
      // The header's nested bind runs in line here, and any exception it raises ends this method,
      // so later children are not looked up.
      GuidelineButtonBinding headerBinding = GuidelineButtonBinding.bind(headerBindingRoot);
      i = R.id.addButton;
      FloatingActionButton addButton = ViewBindings.findChildViewById(view, R.id.addButton);
      if (addButton != null) {
        i = R.id.emptyText;
        TextView emptyText = ViewBindings.findChildViewById(view, R.id.emptyText);
        if (emptyText != null) {
          i = R.id.loadingBar;
          ProgressBar loadingBar = ViewBindings.findChildViewById(view, R.id.loadingBar);
          if (loadingBar != null) {
            i = R.id.recycler;
            RecyclerView recycler = ViewBindings.findChildViewById(view, R.id.recycler);
            if (recycler != null) {
              i = R.id.swipeRefresh;
              SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(view, R.id.swipeRefresh);
              if (swipeRefresh != null) {
                // The cast root fills both the root and content slots.
                return new RefreshableFabListBinding(content, content, headerBinding, addButton, emptyText, loadingBar, recycler, swipeRefresh);
              }
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: "
        .concat(view.getResources().getResourceName(i)));
  }
}
