/*
 * Binds a frame-layout root holding a floating action button, a ViewPager2 and a tab strip. bind
 * finds the three children in that order and returns a binding only if all exist; otherwise it
 * throws with the first missing ID.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import ru.selvarel.android.R;

public final class TabbedPagerBinding2 implements ViewBinding {
  private final FrameLayout rootView;

  public final FloatingActionButton addButton;

  public final ViewPager2 pager;

  public final TabLayout tabs;

  private TabbedPagerBinding2(FrameLayout frameLayout, FloatingActionButton floatingActionButton,
      ViewPager2 viewPager2, TabLayout tabLayout) {
    this.rootView = frameLayout;
    this.addButton = floatingActionButton;
    this.pager = viewPager2;
    this.tabs = tabLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  public static TabbedPagerBinding2 bind(View view) {
    // i follows the lookups; if the button and pager exist but the tabs do not, the message
    // carries the resource name of R.id.tabs.
    int i = R.id.addButton;
    FloatingActionButton addButton = ViewBindings.findChildViewById(view, R.id.addButton);
    if (addButton != null) {
      i = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(view, R.id.pager);
      if (pager != null) {
        i = R.id.tabs;
        TabLayout tabs = ViewBindings.findChildViewById(view, R.id.tabs);
        if (tabs != null) {
          // The FrameLayout cast runs after all three lookups, so a wrongly typed root with all
          // its children present fails here.
          return new TabbedPagerBinding2((FrameLayout) view, addButton, pager, tabs);
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: "
        .concat(view.getResources().getResourceName(i)));
  }
}
