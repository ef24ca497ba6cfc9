/*
 * Extends the product search with investigation state and analytics. It keeps two boolean
 * StateFlows: processing, set when a product is chosen, and restoring, set at creation while the
 * repository's tutorial flag is unset. It also logs an event for a refresh, for search-field focus
 * and for a product choice. A lazily created RangeLabeler turns the number of listed products into
 * the label sent with a product click.
 */
package app.viewmodel;

import android.app.Application;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.model.Product;
import app.preferences.RangeLabeler;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class InvestigationSearchProductViewModel extends ProductSearchViewModel {
    /**
     * Both flows start false and are exposed as mutable; nothing here sets them back to false.
     */
    private final MutableStateFlow<Boolean> processing;
    private final MutableStateFlow<Boolean> restoring;
    /**
     * Built on first use through getCalculator, not in the constructor.
     */
    private final Lazy calculator;

    public InvestigationSearchProductViewModel(Application application) {
        super(application);
        this.processing = StateFlowKt.MutableStateFlow(false);
        this.restoring = StateFlowKt.MutableStateFlow(false);
        // LazyKt.lazy without a mode is synchronized, so concurrent first calls still create a
        // single RangeLabeler.
        this.calculator = LazyKt.lazy(() -> createCalculator());
        // Only the first instance that finds the flag unset starts with restoring true. It also
        // sets the flag, so later instances start false and the tutorial view is logged once.
        if (!getRepository().isInvestigationTutorialShown()) {
            this.restoring.setValue(true);
            getRepository().setInvestigationTutorialShown();
            getAnalytics().logInvestigationTutorialView();
        }
    }

    private static final RangeLabeler createCalculator() {
        return new RangeLabeler();
    }

    private final RangeLabeler getCalculator() {
        return (RangeLabeler) this.calculator.getValue();
    }

    @Override
    public void triggerRefresh() {
        super.triggerRefresh();
        getAnalytics().logInvestigationBarcodeItemClickAction();
    }

    @Override
    public void performAction() {
        // Only logs the focus event; the superclass's performAction is not called.
        getAnalytics().logInvestigationSearchFieldInFocusEvent();
    }

    public final MutableStateFlow<Boolean> getRestoring() {
        return this.restoring;
    }

    public final MutableStateFlow<Boolean> getProcessing() {
        return this.processing;
    }

    @Override
    public void selectProduct(Product product) {
        super.selectProduct(product);
        // processing is set only after the superclass has handled the selection.
        this.processing.setValue(true);
        // Label comes from the list size at click time. A null products value makes size() throw.
        String longLabel = getCalculator().longRangeLabel(((List<?>) getProducts().getValue()).size());
        getAnalytics().logInvestigationProductClickAction(longLabel);
    }
}
