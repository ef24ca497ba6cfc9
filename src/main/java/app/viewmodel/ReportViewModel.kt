/*
 * Asks the server to generate reports and send them to an email address, and exposes each
 * request's progress through one LiveData. Each generate method launches a coroutine in
 * viewModelScope. It sets a loading state, calls an Api.ApiClient endpoint, and then sets success
 * with the report type and email, so the UI can tell which request finished. All four methods
 * share the same _state, so the most recent assignment wins. Any exception is logged and handed to
 * Resource.postError with the general error string, and the API call's return value is never read.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import ru.selvarel.android.repository.Api
import app.resource.Resource

class ReportViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Written by every generate method; if two requests overlap, observers see whichever one
     * assigned last.
     */
    private val _state = MutableLiveData<Resource<GenerateReportResult>>()
    val state: LiveData<Resource<GenerateReportResult>> = _state

    /**
     * Selects which terms a period-based terms report covers; only apiValue is read in this class.
     */
    enum class PeriodFilter {
        EXPIRED_IN_PERIOD,
        ADDED_IN_PERIOD,
        TAKEN_OFF_IN_PERIOD;

        val queryValue: String
            get() = when (this) {
                EXPIRED_IN_PERIOD -> "expiring_in_period"
                ADDED_IN_PERIOD -> "added_in_period"
                TAKEN_OFF_IN_PERIOD -> "taken_off_in_period"
            }
        /**
         * Sent as termsType, for example ADDED_IN_PERIOD becomes "added_in_period" and
         * EXPIRED_IN_PERIOD becomes "expiring_in_period"; the strings match queryValue.
         */
        val apiValue: String
            get() = when (this) {
                EXPIRED_IN_PERIOD -> "expiring_in_period"
                ADDED_IN_PERIOD -> "added_in_period"
                TAKEN_OFF_IN_PERIOD -> "taken_off_in_period"
            }
    }

    /**
     * Success payload naming the report kind and the address it goes to, so the UI can confirm
     * delivery target per request.
     */
    data class GenerateReportResult(
        val type: ReportType,
        val email: String
    ) {
        enum class ReportType {
            TERMS_REPORT_FOR_MY_SHOP,
            PERFORMANCE_REPORT,
            REGION_REPORT,
            EXPORT_ALL_TERMS_REPORT
        }
    }

    fun generateExportAllTermsReport(targetEmail: String) {
        viewModelScope.launch {
            try {
                // Set before the call so observers can show progress; assigning value directly
                // works because viewModelScope launches on the main dispatcher.
                _state.value = Resource.loading()
                // No period: the report covers all current terms
                Api.ApiClient.generateReportAboutShopTerms(
                    from = null,
                    to = null,
                    targetEmail = targetEmail,
                    termsType = "all_actual_terms"
                )
                // Reached only when the call returned without throwing; success is inferred from
                // that alone.
                _state.value = Resource.success(
                    GenerateReportResult(GenerateReportResult.ReportType.EXPORT_ALL_TERMS_REPORT, targetEmail)
                )
            } catch (e: Exception) {
                // Logged first so the cause is kept even though the user only sees a generic
                // message.
                AppLogger.e(e)
                Resource.postError(this@ReportViewModel, _state, R.string.error_general)
            }
        }
    }

    /**
     * from and to are forwarded unchanged as strings; no format or ordering check happens here.
     */
    fun generateTermsReport(from: String, to: String, targetEmail: String, type: PeriodFilter) {
        viewModelScope.launch {
            try {
                _state.value = Resource.loading()
                Api.ApiClient.generateReportAboutShopTerms(
                    from = from,
                    to = to,
                    targetEmail = targetEmail,
                    termsType = type.apiValue
                )
                _state.value = Resource.success(
                    GenerateReportResult(GenerateReportResult.ReportType.TERMS_REPORT_FOR_MY_SHOP, targetEmail)
                )
            } catch (e: Exception) {
                AppLogger.e(e)
                Resource.postError(this@ReportViewModel, _state, R.string.error_general)
            }
        }
    }

    /**
     * Same loading, success and error sequence as the terms report, but calls the performance
     * endpoint and has no filter.
     */
    fun generatePerformanceReport(from: String, to: String, targetEmail: String) {
        viewModelScope.launch {
            try {
                _state.value = Resource.loading()
                Api.ApiClient.generatePerformanceReport(
                    dateFrom = from,
                    dateTo = to,
                    targetEmail = targetEmail
                )
                _state.value = Resource.success(
                    GenerateReportResult(GenerateReportResult.ReportType.PERFORMANCE_REPORT, targetEmail)
                )
            } catch (e: Exception) {
                AppLogger.e(e)
                Resource.postError(this@ReportViewModel, _state, R.string.error_general)
            }
        }
    }

    /**
     * Identical flow using the region endpoint; success is tagged REGION_REPORT.
     */
    fun generateRegionReport(from: String, to: String, targetEmail: String) {
        viewModelScope.launch {
            try {
                _state.value = Resource.loading()
                Api.ApiClient.generateRegionReport(
                    dateFrom = from,
                    dateTo = to,
                    targetEmail = targetEmail
                )
                _state.value = Resource.success(
                    GenerateReportResult(GenerateReportResult.ReportType.REGION_REPORT, targetEmail)
                )
            } catch (e: Exception) {
                AppLogger.e(e)
                Resource.postError(this@ReportViewModel, _state, R.string.error_general)
            }
        }
    }

}
