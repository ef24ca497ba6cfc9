/*
 * Paged loader keyed by listId whose constructor starts the first page. Every page comes from
 * fetchTermsForMarkdown with the filter included, unlike the termsId loader, which calls
 * getTermsForMarkdown.
 */
package app.viewmodel;

import android.app.Application;

import app.shop.SearchFilter;

import java.util.List;

import kotlin.coroutines.Continuation;

public final class TermsListViewModel extends BaseLoadViewModel {
    private final long listId;

    public TermsListViewModel(long listId, Application application) {
        super(application);
        this.listId = listId;
        loadFirstPage();
    }

    @Override
    protected Object fetchPage(int limit, int offset, SearchFilter filter, String search, List counters, Continuation continuation) {
        return getRepository().fetchTermsForMarkdown(listId, limit, offset, filter, search, counters, continuation);
    }
}
