package app.shelflife;

import androidx.fragment.app.p_2;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import kotlin.jvm.internal.Intrinsics;

/**
 * Plain-button variant that also stops reacting once the fragment is not added.
 */
public final class FabFragmentScrollListener extends RecyclerView.u_2 {
  private final p_2 fragment;
  private final FloatingActionButton fab;

  public FabFragmentScrollListener(p_2 fragment, FloatingActionButton fab) {
    super();
    Intrinsics.f(fragment, "fragment");
    Intrinsics.f(fab, "fab");
    this.fragment = fragment;
    this.fab = fab;
  }

  @Override
  public void b(RecyclerView recyclerView, int dx, int dy) {
    Intrinsics.f(recyclerView, "recyclerView");
    // Visibility 0 is View.VISIBLE, so hide is called only when the button is shown and show only
    // when it is not.
    if (this.fragment.isAdded()) {
      if (dy > 0 && this.fab.getVisibility() == 0) {
        this.fab.i();
      } else if (dy < 0 && this.fab.getVisibility() != 0) {
        this.fab.n();
      }
    }

  }
}
