/*
 * Paged loader keyed by cacheId that requests its first page at construction. Each page comes from
 * fetchTermsForTakeOff, which receives limit, offset, filter, search and counters as they arrive.
 */
package app.viewmodel;

import android.app.Application;

import app.shop.SearchFilter;

import java.util.List;

import kotlin.coroutines.Continuation;

public final class TakeOffViewModel extends BaseLoadViewModel {
    private final long cacheId;

    public TakeOffViewModel(long cacheId, Application application) {
        super(application);
        this.cacheId = cacheId;
        loadFirstPage();
    }

    @Override
    protected Object fetchPage(int limit, int offset, SearchFilter filter, String search, List counters, Continuation continuation) {
        return getRepository().fetchTermsForTakeOff(cacheId, limit, offset, filter, search, counters, continuation);
    }
}
