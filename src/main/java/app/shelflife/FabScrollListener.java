/*
 * Hides a FloatingActionButton on a downward RecyclerView scroll and shows it on an upward one.
 * There is no fragment check, so it reacts whenever scroll events arrive.
 */
package app.shelflife;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import kotlin.jvm.internal.Intrinsics;

public final class FabScrollListener extends RecyclerView.OnScrollListener {
  private final FloatingActionButton fab;

  public FabScrollListener(FloatingActionButton fab) {
    super();
    Intrinsics.checkNotNullParameter(fab, "fab");
    this.fab = fab;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
    // 0 is View.VISIBLE; zero vertical movement changes nothing.
    if (dy > 0 && this.fab.getVisibility() == 0) {
      this.fab.hide();
    } else if (dy < 0 && this.fab.getVisibility() != 0) {
      this.fab.show();
    }

  }
}
