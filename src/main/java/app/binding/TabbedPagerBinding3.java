/*
 * Binds a tabbed screen under a ConstraintLayout root: a TabLayout, a ViewPager2, a header text, a
 * progress bar and a guideline. bind finds the five children by id and throws with the id of one
 * that is absent. The binding only holds references; it does not link the tabs to the pager's
 * pages.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import ru.selvarel.android.R;

public final class TabbedPagerBinding3 implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final ProgressBar loadingBar;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final Guideline topGuideline;

    /**
     * Only the ViewPager2 is bound here, and it has no pages until a caller gives it an adapter.
     */
    @NonNull
    public final ViewPager2 viewPager;

    private TabbedPagerBinding3(@NonNull ConstraintLayout rootView, @NonNull Guideline topGuideline,
            @NonNull TextView headerText, @NonNull ViewPager2 viewPager,
            @NonNull ProgressBar loadingBar, @NonNull TabLayout tabLayout) {
        this.rootView = rootView;
        this.topGuideline = topGuideline;
        this.headerText = headerText;
        this.viewPager = viewPager;
        this.loadingBar = loadingBar;
        this.tabLayout = tabLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Each id is set before its search, so when the block breaks, id names the absent view.
     * Example: with loadingBar missing, the guideline, header and pager are found first, then the
     * throw reports loadingBar's id.
     */
    @NonNull
    public static TabbedPagerBinding3 bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            id = R.id.topGuideline;
            Guideline topGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (topGuideline == null) {
                break missingId;
            }

            id = R.id.headerText;
            TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            id = R.id.viewPager;
            // A view under this id that is not a ViewPager2 fails the cast with ClassCastException
            // instead of reaching the missing-view message.
            ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.loadingBar;
            ProgressBar loadingBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (loadingBar == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            // The root cast happens last, so a root of another type throws ClassCastException only
            // after every child was found.
            return new TabbedPagerBinding3((ConstraintLayout) rootView, topGuideline, headerText,
                    viewPager, loadingBar, tabLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
