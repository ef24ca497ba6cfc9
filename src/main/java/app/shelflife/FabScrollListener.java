package app.shelflife;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import kotlin.jvm.internal.Intrinsics;

/**
 * Hides the button on downward scroll and shows it on upward scroll. Each call is made only when
 * the button's visibility needs to change.
 */
public final class FabScrollListener extends RecyclerView.u_2 {
  private final FloatingActionButton fab;

  public FabScrollListener(FloatingActionButton fab) {
    super();
    Intrinsics.f(fab, "fab");
    this.fab = fab;
  }

  @Override
  public void b(RecyclerView recyclerView, int dx, int dy) {
    Intrinsics.f(recyclerView, "recyclerView");
    // A dy of 0 does nothing, so a layout pass without scrolling leaves the button as it is.
    if (dy > 0 && this.fab.getVisibility() == 0) {
      this.fab.i();
    } else if (dy < 0 && this.fab.getVisibility() != 0) {
      this.fab.n();
    }

  }
}
