/*
 * Binds a LinearLayout root to its TabLayout and ViewPager so callers reach both through one
 * object. bind requires both children, reports the first one it cannot find, and casts the root
 * only on success.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public final class TabbedPagerBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TabLayout tabLayout;

    public final ViewPager viewPager;

    private TabbedPagerBinding(LinearLayout linearLayout, TabLayout tabLayout, ViewPager viewPager) {
        this.rootView = linearLayout;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TabbedPagerBinding bind(View view) {
        // i changes to the ViewPager's ID only after the TabLayout is found, so the message names
        // whichever view is missing first.
        int i = 2131362685;
        TabLayout tabLayout = (TabLayout)ViewBindings.findChildViewById(view, 2131362685);
        if (tabLayout != null) {
            i = 2131362816;
            ViewPager viewPager = (ViewPager)ViewBindings.findChildViewById(view, 2131362816);
            // Returns only when both children exist; the cast to LinearLayout happens at this
            // point.
            if (viewPager != null)
                return new TabbedPagerBinding((LinearLayout)view, tabLayout, viewPager);
        }
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
