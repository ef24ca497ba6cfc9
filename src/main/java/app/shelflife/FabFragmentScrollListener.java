/*
 * Hides a FloatingActionButton on a downward scroll and shows it on an upward one, but only while
 * the fragment is added. A visibility check means each call is made only when the state would
 * change.
 */
package app.shelflife;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import kotlin.jvm.internal.Intrinsics;

public final class FabFragmentScrollListener extends RecyclerView.OnScrollListener {
  private final Fragment fragment;
  private final FloatingActionButton fab;

  public FabFragmentScrollListener(Fragment fragment, FloatingActionButton fab) {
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
      // 0 is View.VISIBLE, so a hide happens only when the button is visible and a show only when
      // it is not.
      if (dy > 0 && this.fab.getVisibility() == 0) {
        this.fab.hide();
      } else if (dy < 0 && this.fab.getVisibility() != 0) {
        this.fab.show();
      }
    }

  }
}
