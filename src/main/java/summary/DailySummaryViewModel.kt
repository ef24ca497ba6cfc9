package summary

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import app.resource.Resource
import java.time.LocalDate
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import ru.selvarel.android.repository.Api
import stats.DailyStats

/**
 * One day of the daily summary in [mode]. A day already loaded while the summary is open is shown
 * again from [SummaryTracker]; otherwise it loads on creation.
 */
class DailySummaryViewModel(
    private val mode: SummaryMode,
    private val day: LocalDate,
    application: Application,
) : AndroidViewModel(application) {

    private val _state = MutableLiveData<Resource<DailyStats>>()
    val state: LiveData<Resource<DailyStats>> get() = _state

    init {
        val loaded = SummaryTracker.get(mode, day)
        if (loaded != null) _state.value = Resource.success(loaded) else refresh()
    }

    /** Loads the day from the server again. */
    fun refresh() {
        viewModelScope.launch {
            _state.value = Resource.loading()
            try {
                val stats = when (mode) {
                    SummaryMode.FULL -> DailyStats.fromFull(day, Api.ApiClient.getDailySummary(day))
                    SummaryMode.BRIEF -> DailyStats.fromBrief(day, Api.ApiClient.getBriefDailySummary(day))
                }
                SummaryTracker.put(mode, day, stats)
                _state.value = Resource.success(stats)
            } catch (e: Exception) {
                AppLogger.error(e)
                Resource.postError(this@DailySummaryViewModel, _state, R.string.error_general)
            }
        }
    }
}
