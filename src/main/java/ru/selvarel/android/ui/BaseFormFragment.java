/*
 * Base fragment for form screens. It lazily provides analytics, settings and preference helpers.
 * It lets a subclass set the activity title and action bar subtitle for the fragment's lifetime.
 * It also switches the primary, loading and error views to match a load state. onCreate runs
 * registerFragmentResultListeners then setupScreen, applies the subtitle and title, and saves the
 * replaced title. onDestroy clears the subtitle and restores that title. The view and text getters
 * all default to null, so a subclass opts in by overriding them.
 */
package ru.selvarel.android.ui;

import app.analytics.AnalyticsEvents;
import app.preferences.AppPreferences;
import app.preferences.AppSettings;

import kotlin.jvm.internal.Intrinsics;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.NoWhenBranchMatchedException;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import kotlin.Lazy;
import kotlin.text.StringsKt;

public abstract class BaseFormFragment extends androidx.fragment.app.Fragment {
    /**
     * Resolved through KoinLazyProvider on the first getAnalytics call; NONE mode builds it
     * without locking.
     */
    private final Lazy analyticsEvents;
    /**
     * These two need a context, so they are created on first access rather than in the
     * constructor. Calling their getters before the fragment is attached makes requireContext
     * throw.
     */
    private final Lazy appSettings;
    private final Lazy appPreferences;
    /**
     * The activity title saved in onCreate when this fragment replaces it. It stays null when no
     * title was set, and onDestroy then leaves the title alone.
     */
    private String originalTitle;

    /**
     * Any of the three views may be null; showLoadState skips a null view.
     */
    protected View getErrorStateView() {
        return null;
    }

    protected View getLoadingView() {
        return null;
    }

    protected View getPrimaryView() {
        return null;
    }

    /**
     * A null or blank title leaves the activity title unchanged.
     */
    protected String getScreenTitle() {
        return null;
    }

    /**
     * Shown under the title in the action bar while this fragment lives; null leaves it alone.
     */
    protected String getSubtitle() {
        return null;
    }

    protected void setupScreen() {
    }

    /**
     * Hook for fragment result listeners; runs in onCreate, before setupScreen.
     */
    protected void registerFragmentResultListeners() {
    }

    public BaseFormFragment(int contentLayoutId) {
        super(contentLayoutId);
        // The Koin lookup is given no qualifier and no parameters.
        analyticsEvents = LazyKt.lazy(LazyThreadSafetyMode.NONE, new KoinLazyProvider(this, null, null));
        appSettings = LazyKt.lazy(() -> createAppSettings(this));
        appPreferences = LazyKt.lazy(() -> createAppPreferences(this));
    }

    public enum ViewState {
        LOADING, ERROR, SUCCESS;

        private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }

    protected final AppPreferences getPreferenceHelper() {
        return (AppPreferences) appPreferences.getValue();
    }

    private static AppPreferences createAppPreferences(BaseFormFragment this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Context context = this$0.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        return new AppPreferences(context);
    }

    protected final SharedPreferences getPreferences() {
        // Read on every call, not cached, and requires the fragment to be attached.
        SharedPreferences sharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this.requireContext());
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getDefaultSharedPreferences(...)");
        return sharedPreferences;
    }

    protected final AnalyticsEvents getAnalytics() {
        return (AnalyticsEvents) analyticsEvents.getValue();
    }

    /**
     * The hosting MainActivity; throws when the fragment is not attached to one.
     */
    protected final MainActivity requireMainActivity() {
        return (MainActivity) requireActivity();
    }

    protected final AppSettings getAppSettings() {
        return (AppSettings) appSettings.getValue();
    }

    private static AppSettings createAppSettings(BaseFormFragment this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Context context = this$0.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        return new AppSettings(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are registered before setupScreen runs, so setup code can rely on them.
        this.registerFragmentResultListeners();
        this.setupScreen();
        String title = getScreenTitle();
        String subtitle = getSubtitle();
        // The subtitle is set only on an AppCompatActivity that has a support action bar.
        if (subtitle != null && requireActivity() instanceof androidx.appcompat.app.AppCompatActivity) {
            androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) requireActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle(subtitle);
            }
        }
        if (title == null || StringsKt.isBlank(title)) {
            return;
        }
        // The current title is saved only when a new one is about to be set, so onDestroy restores
        // exactly the title that was replaced.
        this.originalTitle = requireActivity().getTitle().toString();
        requireActivity().setTitle(title);
    }

    @Override
    public void onDestroy() {
        // getSubtitle is called again here and must still return non-null for the subtitle to be
        // cleared. getActivity is used instead of requireActivity, so a detached fragment skips
        // the reset instead of throwing.
        if (getSubtitle() != null && getActivity() instanceof androidx.appcompat.app.AppCompatActivity) {
            androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle(null);
            }
        }
        final var title = this.originalTitle;
        if (title != null) {
            final var activity = this.getActivity();
            if (activity != null) {
                activity.setTitle(title);
            }
        }

        super.onDestroy();
    }

    protected final void showLoadState(ViewState state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // Each state makes one of the primary, loading and error views visible and hides the other
        // two. Views the subclass does not supply are skipped. For example, ERROR hides the
        // primary and loading views and shows the error view.
        switch (state) {
            case LOADING:
                View primaryView = getPrimaryView();
                if (primaryView != null) {
                    primaryView.setVisibility(View.GONE);
                }
                View loadingView = getLoadingView();
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                View errorStateView = getErrorStateView();
                if (errorStateView != null) {
                    errorStateView.setVisibility(View.GONE);
                }
                break;
            case ERROR:
                View primaryView2 = getPrimaryView();
                if (primaryView2 != null) {
                    primaryView2.setVisibility(View.GONE);
                }
                View loadingView2 = getLoadingView();
                if (loadingView2 != null) {
                    loadingView2.setVisibility(View.GONE);
                }
                View errorStateView2 = getErrorStateView();
                if (errorStateView2 != null) {
                    errorStateView2.setVisibility(View.VISIBLE);
                }
                break;
            case SUCCESS:
                View primaryView3 = getPrimaryView();
                if (primaryView3 != null) {
                    primaryView3.setVisibility(View.VISIBLE);
                }
                View loadingView3 = getLoadingView();
                if (loadingView3 != null) {
                    loadingView3.setVisibility(View.GONE);
                }
                View errorStateView3 = getErrorStateView();
                if (errorStateView3 != null) {
                    errorStateView3.setVisibility(View.GONE);
                }
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
