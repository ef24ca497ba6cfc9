package app.shelflife;

import androidx.fragment.app.p_2;
import androidx.recyclerview.widget.RecyclerView;

import ru.selvarel.android.floatingactionsmenu.ExpandableFabView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Same hide and show rule for the expandable button. Scroll events are ignored once the fragment
 * is no longer added.
 */
public final class ExpandableFabScrollListener extends RecyclerView.u_2 {
  private final p_2 fragment;
  private final ExpandableFabView fab;

  public ExpandableFabScrollListener(p_2 fragment, ExpandableFabView fab) {
    super();
    Intrinsics.f(fragment, "fragment");
    Intrinsics.f(fab, "fab");
    this.fragment = fragment;
    this.fab = fab;
  }

  @Override
  public void b(RecyclerView recyclerView, int dx, int dy) {
    Intrinsics.f(recyclerView, "recyclerView");
    // Skips work when the fragment is detached, so the views are never touched after detach.
    if (this.fragment.isAdded()) {
      if (dy > 0) {
        this.fab.hide();
      } else if (dy < 0) {
        this.fab.show();
      }
    }

  }
}
