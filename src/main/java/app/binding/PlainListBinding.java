/*
 * Binds a frame-layout list screen: a nested header, an empty-state text, a loading bar, and a
 * recycler inside a swipe-refresh container. bind casts the root first, resolves the header
 * subtree through GuidelineButtonBinding.bind, then looks up the four remaining children in order.
 * It throws on the first one missing.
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

import ru.selvarel.android.R;

public final class PlainListBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * Same object as rootView, because bind passes the cast root for both.
   */
  public final FrameLayout content;

  public final GuidelineButtonBinding headerBinding;

  public final TextView emptyText;

  public final ProgressBar loadingBar;

  public final RecyclerView recycler;

  public final SwipeRefreshLayout swipeRefresh;

  private PlainListBinding(FrameLayout frameLayout, FrameLayout frameLayout2,
      GuidelineButtonBinding guidelineButtonBinding, TextView textView, ProgressBar progressBar,
      RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = frameLayout;
    this.content = frameLayout2;
    this.headerBinding = guidelineButtonBinding;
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

  public static PlainListBinding bind(View view) {
    // This cast runs before any lookup, so a root of the wrong type fails with ClassCastException
    // even if all children exist.
    FrameLayout content = (FrameLayout) view;
    // i starts at the header ID and advances with each lookup, so a missing recycler, for example,
    // is reported as R.id.recycler.
    int i = R.id.headerBinding;
    View headerBindingRoot = ViewBindings.findChildViewById(view, R.id.headerBinding);
    if (headerBindingRoot != null) {
      // A failure inside the nested bind propagates from here with a message naming the header's
      // missing child, not R.id.headerBinding.
      GuidelineButtonBinding headerBinding = GuidelineButtonBinding.bind(headerBindingRoot);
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
              return new PlainListBinding(content, content, headerBinding, emptyText, loadingBar, recycler, swipeRefresh);
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: "
        .concat(view.getResources().getResourceName(i)));
  }
}
