/*
 * Binds a frame-layout list screen with a nested header, a floating action button, an empty text,
 * a loading bar, and a recycler under swipe-refresh. bind casts the root, resolves the header
 * through GuidelineButtonBinding.bind, then finds the button and the other four children in order.
 * The first null lookup aborts with an exception naming that ID, so a returned binding has no null
 * fields.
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

public final class RefreshableFabListAltBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * Alias of rootView: both hold the same cast FrameLayout.
   */
  public final FrameLayout content;

  public final GuidelineButtonBinding headerBinding;

  public final FloatingActionButton addButton;

  public final TextView emptyText;

  public final ProgressBar loadingBar;

  public final RecyclerView recycler;

  public final SwipeRefreshLayout swipeRefresh;

  private RefreshableFabListAltBinding(FrameLayout frameLayout, FrameLayout frameLayout2,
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

  public static RefreshableFabListAltBinding bind(View view) {
    // The root cast comes before all lookups, so a non-FrameLayout root throws ClassCastException
    // without reaching the missing-view check.
    FrameLayout content = (FrameLayout) view;
    // i is set just before each lookup; if only emptyText is absent, the message reports
    // emptyText's resource name.
    int i = R.id.headerBinding;
    View headerBindingRoot = ViewBindings.findChildViewById(view, R.id.headerBinding);
    if (headerBindingRoot != null) {
      // This must succeed before the outer lookups continue, because a missing header child throws
      // from the nested bind with that child's name.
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
                // content is passed twice, so both rootView and the content field get the cast
                // root.
                return new RefreshableFabListAltBinding(content, content, headerBinding, addButton, emptyText, loadingBar, recycler, swipeRefresh);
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
