/*
 * Base for section list screens. It reads the Section passed in the fragment arguments once, on
 * first use, and shows its title in the action bar when the view is created. It answers true to
 * the base class's canEditProducts.
 */
package ru.selvarel.android.ui;

import app.model.Section;
import app.preferences.AndroidVersions;
import app.preferences.AppPreferencesHolder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.LazyKt;

import android.os.Bundle;
import android.view.View;

import kotlin.Lazy;

public abstract class BaseListFragment2 extends AbstractTermsFragment {
    @Override
    protected boolean canEditProducts() {
        return true;
    }

    /**
     * Lazy, so the arguments are read at the first getSection call and the result is kept after
     * that.
     */
    private final Lazy section = LazyKt.lazy(() -> loadSection(this));

    public BaseListFragment2(int layoutRes) {
        super(layoutRes);
    }

    protected final Section getSection() {
        return (Section) section.getValue();
    }

    private static Section loadSection(BaseListFragment2 this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Bundle arguments = this$0.getArguments();
        if (arguments != null) {
            AppPreferencesHolder extensions = AppPreferencesHolder.INSTANCE;
            // Android 13 and later use the typed getParcelable overload; older versions use the
            // untyped one and cast the result.
            Section result = (Section) (AndroidVersions.INSTANCE.isAndroid13OrLater()
                    ? arguments.getParcelable("section_extra", Section.class)
                    : arguments.getParcelable("section_extra"));
            if (result != null) {
                return result;
            }
        }
        // Missing arguments and a missing section_extra entry both end here, so a fragment created
        // without a section fails on the first getSection call.
        throw new IllegalStateException("Section arg is missing!");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // A null activity or action bar means the title is not set.
        androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) this.getActivity();
        if (activity != null) {
            androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(this.getSection().getTitle());
            }
        }
    }
}
