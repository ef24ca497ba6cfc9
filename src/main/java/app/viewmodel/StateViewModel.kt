/*
 * Abstract base holding paging state: a mutable page counter and StateFlows for a loading flag and
 * a ListMode, starting at 0, false and NORMAL.
 */
package app.viewmodel

import android.app.Application
import kotlinx.coroutines.flow.MutableStateFlow

abstract class StateViewModel(application: Application) : BaseInvestigationViewModel(application) {

    companion object {}

    enum class ListMode {
        NORMAL, PAGINATION
    }

    var page = 0

    val loadingState = MutableStateFlow(false)

    val modeState = MutableStateFlow(ListMode.NORMAL)

}
