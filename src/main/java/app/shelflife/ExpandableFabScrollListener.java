/*
 * Hides an ExpandableFabView while a RecyclerView scrolls down and shows it again while it scrolls
 * up, but only while the given fragment is added. A scroll with zero vertical movement leaves the
 * view unchanged.
 */
package app.shelflife;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ru.selvarel.android.floatingactionsmenu.ExpandableFabView;

import kotlin.jvm.internal.Intrinsics;

public final class ExpandableFabScrollListener extends RecyclerView.OnScrollListener {
  private final Fragment fragment;
  private final ExpandableFabView fab;

  public ExpandableFabScrollListener(Fragment fragment, ExpandableFabView fab) {
    super();
    Intrinsics.checkNotNullParameter(fragment, "fragment");
    Intrinsics.checkNotNullParameter(fab, "fab");
    this.fragment = fragment;
    this.fab = fab;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
    if (this.fragment.isAdded()) {
      // hide and show are called on every matching scroll event, with no visibility check
      // beforehand.
      if (dy > 0) {
        this.fab.hide();
      } else if (dy < 0) {
        this.fab.show();
      }
    }

  }
}
