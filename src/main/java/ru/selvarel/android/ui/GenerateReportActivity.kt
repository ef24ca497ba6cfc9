/*
 * Lets the user pick a date range and an email address, then asks ReportViewModel to build one of
 * three report kinds, chosen by the enum extra that the companion factories put into the launching
 * Intent. onCreate reads that extra to prefill the two date fields, to show or hide the terms-only
 * mode options and export button, and to attach a daily summary fragment for the performance kind.
 * A generate click validates the dates and opens a text-input dialog for the email. The
 * fragment-result listener checks that email before requestReport parses the fields again and
 * calls the view model. The observed view model state drives the progress bar and the success
 * dialog, and accepting that dialog closes the activity. Export-all-terms takes a separate path: a
 * hint dialog, then its own email dialog, then the view model, with no date fields or mode read.
 */
package ru.selvarel.android.ui

import summary.SummaryMode
import app.resource.Resource
import app.resource.ResourceStatus
import app.binding.SettingsFormBinding3
import app.preferences.AndroidVersions
import app.preferences.DateMaskWatcher
import app.preferences.UserInfoProvider
import app.preferences.AppPreferencesHolder
import app.shelflife.ConfirmDialogFragment
import app.shelflife.ConfirmDialogFragment.DialogResultListener.ConfirmReason
import app.shelflife.TextInputDialogFragment
import app.viewmodel.ReportViewModel
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import by.kirich1409.viewbindingdelegate.viewBinding
import app.logging.AppLogger
import validation.EmailValidator
import java.io.Serializable
import java.text.ParseException
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import ru.selvarel.android.R
import ru.selvarel.android.daily_summary.DailySummaryFragmentHolder

class GenerateReportActivity : BaseActivity(R.layout.activity_generate_report), ConfirmDialogFragment.DialogResultListener {

    private val viewModel: ReportViewModel by viewModels()
    /**
     * The two inputs named nameInput and emailInput hold the start and end dates. The fields named
     * with Layout carry their validation errors, and resetButton starts generation.
     */
    private val binding by viewBinding(SettingsFormBinding3::bind)

    /**
     * Callers must start the activity through these factories, because getReportType casts the
     * extra to a non-null ReportType and a missing extra fails on that cast.
     */
    companion object IntentFactory {

        fun createPerformanceIntent(context: Context): Intent {
            val intent = Intent(context, GenerateReportActivity::class.java)
            intent.putExtra(INTENT_TYPE_KEY, ReportType.PERFORMANCE)
            return intent
        }

        fun createAboutTermsIntent(context: Context): Intent {
            val intent = Intent(context, GenerateReportActivity::class.java)
            intent.putExtra(INTENT_TYPE_KEY, ReportType.ABOUT_TERMS)
            return intent
        }

        fun createRegionIntent(context: Context): Intent {
            val intent = Intent(context, GenerateReportActivity::class.java)
            intent.putExtra(INTENT_TYPE_KEY, ReportType.FOR_REGION)
            return intent
        }

        // Written by every factory and read back only by getReportType.
        private const val INTENT_TYPE_KEY = "type_extra"

        // Tags matched in onDialogResult. SUCCESS and HINT have handlers; DATE_ERROR has none, so
        // accepting that dialog only closes it.
        private const val SUCCESS_DIALOG = "GenerateReportActivity_success"
        private const val HINT_DIALOG = "GenerateReportActivity_export_all_terms_hint"
        private const val DATE_ERROR_DIALOG = "GenerateReportActivity_date_error"
        // Request keys shared by showEmailDialog and the listeners in registerResultListeners, so
        // each email result reaches the matching handler.
        private const val ENTER_EMAIL_DIALOG_GENERATE = "enter_email_dialog_plain_generate"
        private const val ENTER_EMAIL_DIALOG_EXPORT_ALL_TERMS = "enter_email_dialog_export_all_terms"

        // The two-digit year keeps the prefilled text at eight characters, which validateInputs
        // requires; parseDate reads it back by adding 2000, so "05.03.24" becomes 2024-03-05.
        private val DATE_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yy")
    }

    private fun observeReportState() {
        viewModel.state.observe(this) { handleReportState(it) }
    }

    /**
     * LOADING shows progress and disables the generate button. ERROR restores them and toasts the
     * message, or an empty string if none. SUCCESS logs the event for the result's type and shows
     * the success dialog with the target email.
     */
    private fun handleReportState(resource: Resource<ReportViewModel.GenerateReportResult>) {
        when (resource.status) {
            ResourceStatus.LOADING -> setLoading(true)
            ResourceStatus.ERROR -> {
                setLoading(false)
                analytics.logGeneratingExcelReportError()
                AppPreferencesHolder.showToastMessage(this, resource.message.orEmpty())
            }

            ResourceStatus.SUCCESS -> {
                setLoading(false)
                // Assumes a SUCCESS resource always carries its result data.
                val result = resource.data as ReportViewModel.GenerateReportResult
                when (result.type) {
                    ReportViewModel.GenerateReportResult.ReportType.TERMS_REPORT_FOR_MY_SHOP -> analytics.logGeneratingExpDatesReportSuccessEvent()
                    ReportViewModel.GenerateReportResult.ReportType.PERFORMANCE_REPORT -> analytics.logGeneratingPerformanceReportSuccessEvent()
                    ReportViewModel.GenerateReportResult.ReportType.REGION_REPORT -> analytics.logGeneratingStoresActivitySuccessEvent()
                    ReportViewModel.GenerateReportResult.ReportType.EXPORT_ALL_TERMS_REPORT -> analytics.logExportAllTermsSuccessfulEvent()
                }
                showSuccessDialog(result.email)
            }

            // A resource with no status leaves the screen unchanged.
            null -> {}
        }
    }

    private fun onGenerateClick() {
        onGenerateRequested()
    }

    private fun onExportAllTermsClick() {
        showExportAllTermsHint()
    }

    /**
     * Enum values are Serializable, which lets the factories store them with putExtra and
     * getReportType read them back.
     */
    private enum class ReportType {
        ABOUT_TERMS, PERFORMANCE, FOR_REGION;
    }

    private fun isAboutTerms(): Boolean {
        return getReportType() == ReportType.ABOUT_TERMS
    }

    private fun isPerformanceReport(): Boolean {
        return getReportType() == ReportType.PERFORMANCE
    }

    /**
     * Accepting this hint in onDialogResult is what opens the export email dialog.
     */
    private fun showExportAllTermsHint() {
        analytics.logExportAllTermsClickAction()
        ConfirmDialogFragment.show(
            this, getString(R.string.export_all_terms), getString(R.string.export_all_terms_hint), HINT_DIALOG
        )
    }

    /**
     * Each validation failure shows its own field error or dialog, so the email dialog opens only
     * when both dates pass.
     */
    private fun onGenerateRequested() {
        analytics.logExcelReportGenerateButtonClickAction()
        if (!validateInputs()) {
            return
        }
        showEmailDialog(ENTER_EMAIL_DIALOG_GENERATE)
    }

    /**
     * The dialog id doubles as the fragment-result key, which decides whether the plain report or
     * the export path handles the answer.
     */
    private fun showEmailDialog(dialogId: String) {
        val userInfoProvider = UserInfoProvider(this)
        TextInputDialogFragment.showFromActivity(
            getString(R.string.report_title), this, dialogId, userInfoProvider.displayName
        )
    }

    /**
     * Both listeners use this activity as lifecycle owner, so results are delivered only while it
     * is at least started, and are removed when it is destroyed.
     */
    private fun registerResultListeners() {
        supportFragmentManager.setFragmentResultListener(ENTER_EMAIL_DIALOG_GENERATE, this) { requestKey, result ->
            handleGenerateEmailResult(requestKey, result)
        }
        supportFragmentManager.setFragmentResultListener(ENTER_EMAIL_DIALOG_EXPORT_ALL_TERMS, this) { requestKey, result ->
            handleExportEmailResult(requestKey, result)
        }
    }

    /**
     * Only a "result_ok" result continues. The trimmed input must be non-blank and pass
     * EmailValidator; each failure toasts its own message and sends nothing.
     */
    private fun handleGenerateEmailResult(requestKey: String, result: Bundle) {
        if (result.getString("result_type") != "result_ok") return
        val userInput = result.getString("user_input_result")?.trim()
        if (userInput.isNullOrBlank()) {
            AppPreferencesHolder.showToast(this, R.string.empty_email_error)
        } else if (!EmailValidator().isValid(userInput)) {
            AppPreferencesHolder.showToast(this, R.string.invalid_email_error)
        } else {
            requestReport(userInput)
        }
    }

    /**
     * Applies the same email checks as the generate path, but goes straight to the export request
     * without reading the date fields or the selected mode.
     */
    private fun handleExportEmailResult(requestKey: String, result: Bundle) {
        if (result.getString("result_type") != "result_ok") return
        val userInput = result.getString("user_input_result")?.trim()
        if (userInput.isNullOrBlank()) {
            AppPreferencesHolder.showToast(this, R.string.empty_email_error)
        } else if (!EmailValidator().isValid(userInput)) {
            AppPreferencesHolder.showToast(this, R.string.invalid_email_error)
        } else {
            analytics.logExportAllTermsStartedEvent()
            viewModel.generateExportAllTermsReport(userInput)
        }
    }

    /**
     * Splits on dots or dashes and drops trailing empty pieces; at least three pieces are needed,
     * and any extras are ignored. "7-3-2024" and "07.03.24" both give 2024-03-07. Non-digit parts
     * throw from toInt, and impossible dates such as "31.02.24" throw from LocalDate.of.
     */
    private fun parseDate(input: CharSequence?): LocalDate {
        val parts = input?.split("(\\.)|(-)".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
        if (parts == null || parts.size < 3) {
            throw ParseException("Parsing failed!", 0)
        }
        var day = parts[0].toInt()
        var month = parts[1].toInt()
        var year = parts[2].toInt()
        if (year < 100) {
            year += 2000
        }
        return LocalDate.of(year, month, day)
    }

    private fun getReportType(): ReportType {
        // The class-typed overload exists only from Android 13, so older versions fall back to the
        // untyped lookup.
        val extra: Serializable? = if (AndroidVersions.INSTANCE.isAndroid13OrLater()) {
            intent.getSerializableExtra(INTENT_TYPE_KEY, ReportType::class.java)
        } else {
            intent.getSerializableExtra(INTENT_TYPE_KEY)
        }
        return extra as ReportType
    }

    /**
     * Terms reports default to today through 14 days ahead; the other two kinds default to the
     * week from getCurrentWeekPeriod.
     */
    private fun computePeriod(type: ReportType): Pair<LocalDate, LocalDate> {
        return when (type) {
            ReportType.ABOUT_TERMS -> {
                val now = LocalDate.now()
                now to now.plusDays(14)
            }

            ReportType.PERFORMANCE, ReportType.FOR_REGION -> getCurrentWeekPeriod()
        }
    }

    /**
     * The date mask watchers are attached before onCreate calls this, so these values also pass
     * through them.
     */
    private fun updateDateFields() {
        val (dateFrom, dateTo) = computePeriod(getReportType())
        binding.nameInput.setText(DATE_FORMATTER.format(dateFrom))
        binding.emailInput.setText(DATE_FORMATTER.format(dateTo))
    }

    /**
     * INVISIBLE keeps the bar's layout space, so the form does not shift. Disabling the button
     * blocks a second generate click while a request is loading.
     */
    private fun setLoading(loading: Boolean) {
        if (loading) {
            binding.progressBar.visibility = View.VISIBLE
            binding.resetButton.isEnabled = false
        } else {
            binding.progressBar.visibility = View.INVISIBLE
            binding.resetButton.isEnabled = true
        }
    }

    private fun showSuccessDialog(targetEmail: String?) {
        val title = getString(R.string.report_success_title)
        val message = getString(R.string.report_success_message, targetEmail)
        ConfirmDialogFragment.show(this, title, message, SUCCESS_DIALOG)
    }

    /**
     * Clears both errors first so none stays from a previous attempt, then stops at the first
     * failure. End equal to start is accepted. With today 2024-07-15, minDate is 2024-03-15, so a
     * start of 2024-03-14 is rejected.
     */
    private fun validateInputs(): Boolean {
        binding.nameLayout.error = null
        binding.emailLayout.error = null

        // Eight is the length of a full "dd.MM.yy" value, so partly typed dates are refused before
        // parsing.
        if (binding.nameInput.text.isNullOrBlank() || binding.nameInput.text!!.length < 8) {
            binding.nameLayout.error = getString(R.string.empty_data_error)
            return false
        }
        if (binding.emailInput.text.isNullOrBlank() || binding.emailInput.text!!.length < 8) {
            binding.emailLayout.error = getString(R.string.empty_data_error)
            return false
        }

        val now = LocalDate.now()
        val minDate = now.minusMonths(4)

        val dateFrom = try {
            parseDate(binding.nameInput.text)
        } catch (e: java.lang.Exception) {
            AppLogger.logError(e)
            binding.nameLayout.error = getString(R.string.invalid_date_error)
            return false
        }
        val dateTo = try {
            parseDate(binding.emailInput.text)
        } catch (e: java.lang.Exception) {
            AppLogger.logError(e)
            binding.emailLayout.error = getString(R.string.invalid_date_error)
            return false
        }

        if (dateTo < dateFrom) {
            analytics.logGeneratingReportEndDateBeforeBeginError()
            val message = getString(R.string.date_from_not_less_error)
            val title = getString(R.string.date_mask_shefly_early)
            ConfirmDialogFragment.show(this, title, message, DATE_ERROR_DIALOG)
            return false
        }
        if (dateFrom < minDate) {
            analytics.logGeneratingReportDateOutOfBorderError()
            val message = getString(R.string.resource_message, DATE_FORMATTER.format(minDate))
            val title = getString(R.string.date_mask_shefly_early)
            ConfirmDialogFragment.show(this, title, message, DATE_ERROR_DIALOG)
            return false
        }
        return true
    }

    /**
     * Only reached for terms reports, where the radio group is visible. No checked button throws.
     */
    private fun getSelectedReportMode(): ReportViewModel.PeriodFilter {
        return when (binding.optionGroup.checkedRadioButtonId) {
            R.id.optionOne -> ReportViewModel.PeriodFilter.ADDED_IN_PERIOD
            R.id.optionTwo -> ReportViewModel.PeriodFilter.TAKEN_OFF_IN_PERIOD
            R.id.optionThree -> ReportViewModel.PeriodFilter.EXPIRED_IN_PERIOD
            else -> throw IllegalStateException("Unknown checked button ID")
        }
    }

    /**
     * Dates are parsed again from the fields and sent with four-digit years, so 2024-03-07 becomes
     * "07.03.2024".
     */
    private fun requestReport(email: String) {
        val dateFrom = parseDate(binding.nameInput.text)
        val dateTo = parseDate(binding.emailInput.text)
        val formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")
        val dateFromString = formatter.format(dateFrom)
        val dateToString = formatter.format(dateTo)

        when (getReportType()) {
            ReportType.ABOUT_TERMS -> {
                val selectedMode = getSelectedReportMode()
                analytics.logGeneratingExpDatesReportEvent(selectedMode.queryValue)
                viewModel.generateTermsReport(dateFromString, dateToString, email, selectedMode)
            }
            ReportType.PERFORMANCE -> {
                analytics.logGeneratingPerformanceReportEvent()
                viewModel.generatePerformanceReport(dateFromString, dateToString, email)
            }
            ReportType.FOR_REGION -> {
                // When appSettings.isRd() is false, the region report toasts a denial and closes
                // the activity without a request.
                if (!appSettings.isRd()) {
                    AppPreferencesHolder.showToast(this, R.string.report_access_denied)
                    finish()
                    return
                }
                analytics.logGeneratingStoresActivityReportEvent()
                viewModel.generateRegionReport(dateFromString, dateToString, email)
            }
        }
    }

    /**
     * On a Monday this returns the previous full week; on other days it steps back to this week's
     * Monday. Wednesday 2024-07-17 gives 2024-07-15 to 2024-07-21, and Monday 2024-07-15 gives
     * 2024-07-08 to 2024-07-14.
     */
    private fun getCurrentWeekPeriod(): Pair<LocalDate, LocalDate> {
        var date = LocalDate.now()
        if (date.dayOfWeek == DayOfWeek.MONDAY) {
            date = date.minusDays(7)
        } else {
            while (date.dayOfWeek != DayOfWeek.MONDAY) {
                date = date.minusDays(1)
            }
        }

        val dateFrom = date
        val dateTo = date.plusDays(6)
        return dateFrom to dateTo
    }

    /**
     * Only an accepted success dialog or hint dialog acts; every other tag or reason is ignored.
     */
    override fun onDialogResult(
        requestKey: String,
        reason: ConfirmReason,
        externalExtras: Bundle?,
    ) {
        when {
            requestKey == SUCCESS_DIALOG && reason === ConfirmReason.ACCEPTED -> finish()
            requestKey == HINT_DIALOG && reason === ConfirmReason.ACCEPTED -> showEmailDialog(ENTER_EMAIL_DIALOG_EXPORT_ALL_TERMS)
        }
    }

    /**
     * The fragment manager restores added fragments after recreation, which is why onCreate adds
     * this one only on a fresh start.
     */
    private fun addDailySummaryFragment() {
        val fragment = DailySummaryFragmentHolder.newInstance(SummaryMode.FULL)
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, fragment)
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Listeners are registered before any dialog can return a result to this instance.
        registerResultListeners()

        binding.nameInput.addTextChangedListener(DateMaskWatcher(binding.nameInput))
        binding.emailInput.addTextChangedListener(DateMaskWatcher(binding.emailInput))
        binding.resetButton.setOnClickListener { onGenerateClick() }

        updateDateFields()
        observeReportState()

        // Logs which report screen was opened, once per onCreate, so recreation logs it again.
        when (getReportType()) {
            ReportType.ABOUT_TERMS -> analytics.logTermsReportView()
            ReportType.PERFORMANCE -> analytics.logPerformanceReportView()
            ReportType.FOR_REGION -> analytics.logRegionReportView()
        }

        // The mode radio group and the export-all-terms button apply only to terms reports;
        // getSelectedReportMode depends on the group being shown.
        if (isAboutTerms()) {
            binding.optionGroup.visibility = View.VISIBLE
            binding.saveButton.visibility = View.VISIBLE
            binding.saveButton.setOnClickListener { onExportAllTermsClick() }
        } else {
            binding.optionGroup.visibility = View.GONE
            binding.saveButton.visibility = View.GONE
        }

        if (isPerformanceReport()) {
            binding.fragmentContainer.visibility = View.VISIBLE
            if (savedInstanceState == null) addDailySummaryFragment()
        } else {
            binding.fragmentContainer.visibility = View.GONE
        }
    }
}
