/*
 * Binds a relative-layout screen holding a toolbar row, a nested header, a floating-action menu, a
 * swipe-to-refresh list with its loading bar, and empty, summary and footer texts. bind walks the
 * nine children in a fixed order and stops at the first one missing. It hands the header subtree
 * to GuidelineButtonBinding.bind, so the header's own widgets come back as a nested binding. Every
 * public field is non-null in a returned binding.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvarel.android.R;
import ru.selvarel.android.floatingactionsmenu.ExpandableFabView;

public final class ExpandableListBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final LinearLayout toolbar;

  /**
   * Nested binding whose root is the child found under R.id.headerBinding, not this layout's root.
   */
  public final GuidelineButtonBinding headerBinding;

  /**
   * Looked up under R.id.addButton, so the layout must give the floating menu that ID.
   */
  public final ExpandableFabView fabMenu;

  public final TextView emptyText;

  public final ProgressBar loadingBar;

  public final RecyclerView recycler;

  public final SwipeRefreshLayout swipeRefresh;

  public final TextView summaryText;

  public final TextView footerText;

  private ExpandableListBinding(RelativeLayout relativeLayout, LinearLayout linearLayout,
      GuidelineButtonBinding guidelineButtonBinding, ExpandableFabView expandableFabView,
      TextView textView, ProgressBar progressBar, RecyclerView recyclerView,
      SwipeRefreshLayout swipeRefreshLayout, TextView textView2, TextView textView3) {
    this.rootView = relativeLayout;
    this.toolbar = linearLayout;
    this.headerBinding = guidelineButtonBinding;
    this.fabMenu = expandableFabView;
    this.emptyText = textView;
    this.loadingBar = progressBar;
    this.recycler = recyclerView;
    this.swipeRefresh = swipeRefreshLayout;
    this.summaryText = textView2;
    this.footerText = textView3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ExpandableListBinding bind(View view) {
    // i is updated before each lookup so the exception names the first ID that resolved to null;
    // for example, if the toolbar, header, menu, empty text and loading bar were all found, it
    // reports R.id.recycler.
    int i = R.id.toolbar;
    LinearLayout toolbar = ViewBindings.findChildViewById(view, R.id.toolbar);
    if (toolbar != null) {
      i = R.id.headerBinding;
      View headerBindingRoot = ViewBindings.findChildViewById(view, R.id.headerBinding);
      if (headerBindingRoot != null) {
        // A missing header child makes this nested call throw its own missing-view exception,
        // which propagates out before any later child here is looked up.
        GuidelineButtonBinding headerBinding = GuidelineButtonBinding.bind(headerBindingRoot);
        i = R.id.addButton;
        ExpandableFabView fabMenu = ViewBindings.findChildViewById(view, R.id.addButton);
        if (fabMenu != null) {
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
                  i = R.id.summaryText;
                  TextView summaryText = ViewBindings.findChildViewById(view, R.id.summaryText);
                  if (summaryText != null) {
                    i = R.id.listFooterText;
                    TextView footerText = ViewBindings.findChildViewById(view, R.id.listFooterText);
                    if (footerText != null) {
                      // The root cast runs last, so a wrongly typed root only fails once all nine
                      // children resolved.
                      return new ExpandableListBinding((RelativeLayout) view, toolbar, headerBinding, fabMenu, emptyText, loadingBar, recycler, swipeRefresh, summaryText, footerText);
                    }
                  }
                }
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
