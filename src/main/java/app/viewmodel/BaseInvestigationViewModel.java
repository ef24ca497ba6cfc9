/*
 * Extends the sections view model with a load state flow that starts at LOADING; callers read and
 * set it through getLoadState.
 */
package app.viewmodel;

import android.app.Application;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public class BaseInvestigationViewModel extends BaseSectionsViewModel {
    private final MutableStateFlow<LoadState> loadState;

    public BaseInvestigationViewModel(Application application) {
        super(application);
        this.loadState = StateFlowKt.MutableStateFlow(LoadState.LOADING);
    }

    public final MutableStateFlow<LoadState> getLoadState() {
        return this.loadState;
    }
}
