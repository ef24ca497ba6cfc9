/*
 * Binds a frame-layout root that carries a nested header, a floating action button, an empty text,
 * a loading bar, and a swipe-refresh-wrapped recycler. bind first casts the root, then builds the
 * header binding through GuidelineButtonBinding.bind and looks up the button and the other four
 * children in a fixed order. If any lookup is null, it throws with that ID's resource name.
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

public final class RefreshableListBinding2 implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * Refers to the same view as rootView; bind passes its cast root for both.
   */
  public final FrameLayout content;

  public final GuidelineButtonBinding headerBinding;

  public final FloatingActionButton addButton;

  public final TextView emptyText;

  public final ProgressBar loadingBar;

  public final RecyclerView recycler;

  public final SwipeRefreshLayout swipeRefresh;

  private RefreshableListBinding2(FrameLayout frameLayout, FrameLayout frameLayout2,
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

  public static RefreshableListBinding2 bind(View view) {
    // The cast is done first, so an incorrectly typed root raises ClassCastException before the
    // missing-view check can run.
    FrameLayout content = (FrameLayout) view;
    // i always holds the ID of the lookup in progress; with every child present except
    // swipeRefresh, the message reports R.id.swipeRefresh.
    int i = R.id.headerBinding;
    View headerBindingRoot = ViewBindings.findChildViewById(view, R.id.headerBinding);
    if (headerBindingRoot != null) {
      // Any exception from the nested header bind leaves this method at once, naming the header's
      // missing child rather than an outer ID.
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
                // The cast root supplies both the root and the content field.
                return new RefreshableListBinding2(content, content, headerBinding, addButton, emptyText, loadingBar, recycler, swipeRefresh);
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
