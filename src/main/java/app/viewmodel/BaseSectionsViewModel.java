/*
 * Base Android view model that resolves an AnalyticsEvents instance lazily from the Koin container
 * supplied by ScopeHolder and wraps application string resource lookups. getString picks between
 * the plain and the formatted lookup based on whether any format arguments were passed.
 */
package app.viewmodel;

import app.analytics.AnalyticsEvents;
import app.modules.ScopeHolder;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;

public class BaseSectionsViewModel extends AndroidViewModel implements ScopeHolder {
    private final Lazy dependency;

    public BaseSectionsViewModel(Application application) {
        super(application);
        // Resolution is deferred until getAnalytics is first called, and the NONE mode adds no
        // synchronization around that first resolution.
        this.dependency = LazyKt.lazy(LazyThreadSafetyMode.NONE, () ->
                getManager().get(Reflection.getOrCreateKotlinClass(AnalyticsEvents.class), null, null)
        );
    }

    @Override
    public Koin getManager() {
        return ScopeHolder.ProviderUtil.obtain(this);
    }

    protected final AnalyticsEvents getAnalytics() {
        return (AnalyticsEvents) this.dependency.getValue();
    }

    protected final String getStringRes(int maskResId) {
        String string = getApplication().getString(maskResId);
        return string;
    }

    protected final String getFormattedString(int maskResId, Object... formatArgs) {
        String string = getApplication().getString(maskResId, formatArgs);
        return string;
    }

    /**
     * The string resource, formatted with formatArgs when any are given.
     */
    protected final String getString(int maskResId, Object... formatArgs) {
        // For example, getString(id) with no arguments calls getStringRes, while getString(id, 3)
        // formats the resource with 3.
        return formatArgs.length == 0 ? getStringRes(maskResId) : getFormattedString(maskResId, formatArgs);
    }
}
