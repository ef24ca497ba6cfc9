/*
 * Binds a layout made of a single ViewPager2 with no child lookups: the root itself is the pager,
 * so the root and pager fields hold the same object.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Binding for a layout whose root is a ViewPager2.
 */
public final class PagerBinding implements ViewBinding {
  @NonNull
  private final ViewPager2 root;

  @NonNull
  public final ViewPager2 pager;

  private PagerBinding(@NonNull final ViewPager2 rootView, @NonNull final ViewPager2 pager) {
    this.root = rootView;
    this.pager = pager;
  }

  @Override
  @NonNull
  public ViewPager2 getRoot() {
    return root;
  }

  @NonNull
  public static PagerBinding bind(@NonNull final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException for a root that is not a ViewPager2.
    final ViewPager2 pager = (ViewPager2) rootView;

    return new PagerBinding((ViewPager2) rootView, pager);
  }
}
