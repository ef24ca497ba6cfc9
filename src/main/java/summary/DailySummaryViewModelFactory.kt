package summary

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.time.LocalDate

/** Builds the [DailySummaryViewModel] of one day in one mode. */
class DailySummaryViewModelFactory(
    private val mode: SummaryMode,
    private val day: LocalDate,
    private val application: Application,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DailySummaryViewModel(mode, day, application) as T
}
