/*
 * Paged loader for the terms identified by termsId. The constructor requests the first page, and
 * each page fetch passes limit, offset, search and counters to getTermsForMarkdown without the
 * filter.
 */
package app.viewmodel;

import android.app.Application;

import app.shop.SearchFilter;

import java.util.List;

import kotlin.coroutines.Continuation;

public final class MarkdownTermsViewModel extends BaseLoadViewModel {
    private final long termsId;

    public MarkdownTermsViewModel(long termsId, Application application) {
        super(application);
        this.termsId = termsId;
        loadFirstPage();
    }

    @Override
    protected Object fetchPage(int limit, int offset, SearchFilter filter, String search, List counters, Continuation continuation) {
        return getRepository().getTermsForMarkdown(termsId, limit, offset, search, counters, continuation);
    }
}
