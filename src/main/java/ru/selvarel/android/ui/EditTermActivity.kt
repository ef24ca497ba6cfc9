/*
 * Lets the user change the expiry date, expiry time and, when enabled, the starting quantity of
 * one TermItem passed in the launching intent, then sends the new values to TermCalcViewModel.
 * onCreate fills the fields from the item and sets up input masks, clear-on-first-focus behaviour
 * and the time picker. saveChanges validates the fields, works out which values differ from the
 * original and calls calculate. resultData then drives handleViewState, which shows or hides a
 * progress dialog and, on success, returns the edited item under the caller's result key and
 * finishes. The two change flags survive recreation through the saved-instance bundle and feed
 * changeType for analytics.
 */
package ru.selvarel.android.ui

import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TimePicker
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import app.binding.ActivityEditTermBinding
import by.kirich1409.viewbindingdelegate.viewBinding
import app.logging.AppLogger
import app.preferences.AndroidVersions.INSTANCE as AndroidVersions
import app.preferences.ArticleFormatter
import app.preferences.DateMaskWatcher
import app.preferences.MaxDecimalTextWatcher
import app.preferences.AppPreferencesHolder
import app.preferences.AppPreferencesHolder.toPlainNumberString
import app.preferences.AppPreferencesHolder.toggleDialog
import app.resource.Resource
import app.resource.ResourceStatus
import ru.selvarel.android.R
import app.terms.TermItem
import app.viewmodel.TermCalcViewModel
import java.math.BigDecimal
import java.time.DateTimeException
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * Implements OnTimeSetListener so that the dialog opened by showTimePicker writes its result back
 * through onTimeSet.
 */
class EditTermActivity :
    BaseActivity(R.layout.activity_edit_term),
    TimePickerDialog.OnTimeSetListener {
    private val binding by viewBinding(ActivityEditTermBinding::bind)

    private val viewModel: TermCalcViewModel by viewModels()

    companion object {
        private const val EXTRA_TERM_ITEM = "term_item"
        private const val EXTRA_RESULT_KEY = "result_key"
        private const val EXTRA_ANALYTICS_FROM = "analytics_from"
        private const val STATE_QUANTITY_CHANGED = "quantity_changed"
        private const val STATE_EXPIRED_AT_CHANGED = "expired_at_changed"

        private val DATE_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yy")
        private val TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm")
        private val DATE_TIME_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yy HH:mm")

        // Builds the intent this screen expects: the term as a parcelable plus two strings. The
        // analyticsFrom and resultKey getters unwrap those strings with !!, so leaving either one
        // out makes them throw.
        fun createIntent(
            context: Context,
            term: TermItem,
            resultKey: String,
            analyticsFrom: String
        ): Intent =
            Intent(context, EditTermActivity::class.java).apply {
                putExtra(EXTRA_TERM_ITEM, term)
                putExtra(EXTRA_RESULT_KEY, resultKey)
                putExtra(EXTRA_ANALYTICS_FROM, analyticsFrom)
            }
    }

    /**
     * Read from the intent on every access rather than cached.
     */
    private val analyticsFrom: String
        get() = intent.getStringExtra(EXTRA_ANALYTICS_FROM)!!

    private lateinit var termItem: TermItem
    /**
     * The extra name under which returnEditedItem stores the edited item; the caller chooses it
     * and reads the result back under it.
     */
    private val resultKey: String
        get() = intent.getStringExtra(EXTRA_RESULT_KEY)!!

    /**
     * Set by saveChanges and restored in onCreate; changeType is the only reader.
     */
    private var quantityChanged = false
    private var expiredAtChanged = false

    /**
     * Stripped of trailing zeros so that BigDecimal equals ignores scale when compared with typed
     * values. It stays null when quantity is disabled or the item has no starting quantity.
     */
    private var originalQuantity: BigDecimal? = null

    /**
     * One-shot flag: the first focus empties the prefilled date so the user types from scratch,
     * and later focuses keep what was typed. It is not saved to the instance state, so after
     * recreation the first focus clears the field again.
     */
    private var clearDateOnFocus = true

    /**
     * Same one-shot clearing as clearDateOnFocus, applied to the quantity field.
     */
    private var clearQuantityOnFocus = true

    /**
     * Analytics label built from the two flags; for example, both flags true gives
     * "expired_at_and_quantity".
     */
    private val changeType: String
        get() = when {
            expiredAtChanged && quantityChanged -> "expired_at_and_quantity"
            expiredAtChanged -> "expired_at_only"
            quantityChanged -> "quantity_only"
            else -> "no_changes"
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs only on recreation; a fresh launch keeps both flags false.
        savedInstanceState?.let {
            quantityChanged = it.getBoolean(STATE_QUANTITY_CHANGED)
            expiredAtChanged = it.getBoolean(STATE_EXPIRED_AT_CHANGED)
        }

        // Must run before anything that reads termItem, including hasExpiryTime below.
        termItem = readTermItem()

        with(binding) {
            tvProductName.text = termItem.productName

            // The article line is shown only for a non-blank article, with the formatter's prefix
            // and the article passed as format arguments.
            if (!termItem.article.isNullOrBlank()) {
                val params =
                    arrayOf(
                        ArticleFormatter.format(appSettings),
                        termItem.article
                    )

                productArticle.visibility = View.VISIBLE
                productArticle.text = getString(R.string.term_calculation_article_label, *params)
            } else {
                productArticle.visibility = View.GONE
            }

            // Round-trip through the formatter to drop seconds and smaller units
            val expiredDateTime =
                LocalDateTime.parse(DATE_TIME_FORMAT.format(termItem.expiredAt), DATE_TIME_FORMAT)

            // The date field receives only the dd.MM.yy part of the trimmed expiry.
            expiredAtDateInput.setText(expiredDateTime.format(DATE_FORMAT))

            // Items with time precision show an editable HH:mm field; for the rest, saveChanges
            // uses midnight as the time.
            if (hasExpiryTime()) {
                expiredAtTimeInput.visibility = View.VISIBLE
                expiredAtTimeInput.setText(expiredDateTime.format(TIME_FORMAT))
                setupTimeInput()
                tvExpiredDateTimeNew.text =
                    getString(R.string.term_calculation_expired_at_label, DATE_TIME_FORMAT.format(expiredDateTime))
            } else {
                expiredAtTimeInput.visibility = View.GONE
                tvExpiredDateTimeNew.text =
                    getString(R.string.term_calculation_expired_at_label, DATE_FORMAT.format(expiredDateTime))
            }

            expiredAtDateInput.addTextChangedListener(DateMaskWatcher(expiredAtDateInput))
            expiredAtDateInput.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    if (clearDateOnFocus) {
                        expiredAtDateInput.setText("")
                        clearDateOnFocus = false
                    }
                    // Opens the soft keyboard explicitly whenever the date field gains focus.
                    val imm =
                        ContextCompat.getSystemService(this@EditTermActivity, InputMethodManager::class.java)
                    imm?.showSoftInput(expiredAtDateInput, InputMethodManager.SHOW_IMPLICIT)
                }
            }

            if (appSettings.isQuantityEnabled()) {
                val quantityAtStart = termItem.quantityAtStart
                originalQuantity = quantityAtStart?.stripTrailingZeros()

                if (quantityAtStart != null) {
                    etQuantity.setText(quantityAtStart.toPlainNumberString())
                    tvQuantityNew.text =
                        getString(
                            R.string.term_calculation_quantity_label,
                            quantityAtStart.toPlainNumberString()
                        )
                } else {
                    // With no starting quantity, the label carries no number.
                    tvQuantityNew.text = getString(R.string.label_product_quantity)
                }
                etQuantity.addTextChangedListener(MaxDecimalTextWatcher.Companion.create())

                etQuantity.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus && clearQuantityOnFocus) {
                        etQuantity.setText("")
                        clearQuantityOnFocus = false
                    }
                }
            } else {
                // Once hidden, etQuantity.isShown is false, so saveChanges skips the quantity
                // checks and passes a null quantity.
                tilQuantity.visibility = View.GONE
                tvQuantityNew.visibility = View.GONE
            }

            btnSave.setOnClickListener {
                saveChanges()
            }

            // The view model outlives recreation, and LiveData hands its latest value to a new
            // observer, so a re-created screen sees the last posted state straight away.
            viewModel.resultData.observe(this@EditTermActivity) { resource ->
                handleViewState(resource)
            }
        }
        // Logged on every onCreate, recreation included.
        analytics.logEditTermView(analyticsFrom)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_QUANTITY_CHANGED, quantityChanged)
        outState.putBoolean(STATE_EXPIRED_AT_CHANGED, expiredAtChanged)
    }

    /**
     * Runs the checks in order. Each failing check sets a field error or shows a toast and returns
     * before the view model is called.
     */
    private fun saveChanges() {
        try {
            with(binding) {
                // Clears errors left from an earlier attempt so a corrected field loses its old
                // message.
                tilExpiredDate.error = null
                tilQuantity.error = null

                if (expiredAtDateInput.text.toString().isBlank()) {
                    tilExpiredDate.error = getString(R.string.error_field_required)
                    return
                }
                if (expiredAtTimeInput.visibility == View.VISIBLE &&
                    expiredAtTimeInput.text.toString().isBlank()
                ) {
                    expiredAtTimeInput.error = getString(R.string.error_field_required)
                    return
                }
                // parseExpiredDate sets its own field error before returning null.
                val date = parseExpiredDate() ?: return

                val time =
                    if (hasExpiryTime()) {
                        // A null from parseExpiredTime stops the save.
                        parseExpiredTime() ?: return
                    } else {
                        LocalTime.MIDNIGHT
                    }
                val expiredAt = LocalDateTime.of(date, time)

                // The original is trimmed to minutes the same way as in onCreate. If the typed
                // value matches the original down to the minute, for example when the original has
                // 30 seconds, the result is null and the expiry counts as unchanged.
                val updatedExpiredAt =
                    if (expiredAt == LocalDateTime.parse(DATE_TIME_FORMAT.format(termItem.expiredAt), DATE_TIME_FORMAT)) {
                        null
                    } else {
                        expiredAt
                    }

                expiredAtChanged = updatedExpiredAt != null

                // Only a changed expiry has to lie in the future; leaving a past expiry untouched
                // passes this check.
                if (updatedExpiredAt != null &&
                    updatedExpiredAt <= LocalDateTime.now()
                ) {
                    tilExpiredDate.error = getString(R.string.error_future_date_required)
                    return
                }

                // A quantity the item already had cannot be cleared to blank.
                if (originalQuantity != null && etQuantity.isShown && etQuantity.text.toString().isBlank()) {
                    tilQuantity.error = getString(R.string.error_field_required)
                    return
                }

                // A shown, non-blank quantity must be above zero, so "0" or "0.00" is rejected.
                // Text that BigDecimal cannot parse throws here and lands in the outer catch.
                if (!etQuantity.isShown.not() &&
                    etQuantity.text.toString().isNotBlank() &&
                    BigDecimal(etQuantity.text.toString()) <= BigDecimal.ZERO
                ) {
                    AppPreferencesHolder.showToast(this@EditTermActivity, R.string.error_number_min_zero)
                    return
                }

                // && binds tighter than ||, so this reads as (shown and unchanged) or hidden.
                if (etQuantity.isShown && isQuantityUnchanged() || !etQuantity.isShown) {
                    // Compares the new value with the untrimmed original. On a match nothing is
                    // sent: a toast appears and the screen finishes with RESULT_OK and no result
                    // data.
                    if (expiredAt == termItem.expiredAt) {
                        AppPreferencesHolder.showToast(this@EditTermActivity, R.string.error_fields_empty)
                        analytics.logEditTermSuccessEvent(analyticsFrom, changeType)
                        setResult(RESULT_OK)
                        finish()
                        return
                    }
                }

                // A hidden or blank field gives null; otherwise the typed value is sent even when
                // it equals the original.
                val updatedQuantity =
                    if (etQuantity.isShown && etQuantity.text?.isNotBlank() == true) {
                        BigDecimal(etQuantity.text.toString())
                    } else {
                        null
                    }

                // Compared stripped with the stripped original, so a value that differs from it
                // only in scale (10 and 10.0) does not set quantityChanged.
                quantityChanged = updatedQuantity != null && updatedQuantity.stripTrailingZeros() != originalQuantity

                // expiredAt is null when the date-time matches the original down to the minute;
                // quantityAtStart is null only for a hidden or blank field.
                viewModel.calculate(
                    termItem = termItem,
                    expiredAt = updatedExpiredAt,
                    quantityAtStart = updatedQuantity
                )
            }
        } catch (e: Exception) {
            // Any other failure, such as unparsable quantity text, is logged and reported with a
            // generic toast, and the screen stays open.
            AppLogger.Forest.error(e)
            AppPreferencesHolder.showToast(this@EditTermActivity, R.string.error_save_changes_failed)
        }
    }

    /**
     * Maps each resource status to dialog, toast, result and analytics steps; only SUCCESS closes
     * the screen.
     */
    private fun handleViewState(resource: Resource<TermItem>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                this@EditTermActivity.toggleDialog(true)
            }

            ResourceStatus.SUCCESS -> {
                this@EditTermActivity.toggleDialog(false)

                AppPreferencesHolder.showToast(this@EditTermActivity, R.string.success_term_saved)
                val successResource = resource.data
                // Assumes SUCCESS always carries data. The result is set before finish so the
                // caller receives it.
                returnEditedItem(successResource!!)
                analytics.logEditTermSuccessEvent(analyticsFrom, changeType)
                finish()
            }

            ResourceStatus.ERROR -> {
                this@EditTermActivity.toggleDialog(false)

                // A null message becomes an empty toast text.
                AppPreferencesHolder.showToastMessage(this@EditTermActivity, resource.message.orEmpty())
                analytics.logEditTermErrorEvent(analyticsFrom)
            }
        }
    }

    /**
     * Packs the edited item under the caller-chosen key and marks the result OK without finishing.
     */
    private fun returnEditedItem(editedItem: TermItem) {
        val resultIntent =
            Intent().apply {
                putExtra(resultKey, editedItem)
            }
        setResult(RESULT_OK, resultIntent)
    }

    /**
     * Splits on dots or dashes and drops trailing empty pieces; fewer than three parts is an
     * invalid date. An out-of-range day or month throws DateTimeException, which is logged.
     * Non-numeric parts throw NumberFormatException, which is caught without logging. Both paths
     * set the error and return null.
     */
    private fun parseExpiredDate(): LocalDate? {
        try {
            val dateParts =
                binding.expiredAtDateInput.text
                    ?.split(Regex("(\\.)|(-)"))
                    ?.dropLastWhile { it.isEmpty() }
                    ?.toTypedArray()
            if (dateParts != null && dateParts.size >= 3) {
                val day = dateParts[0].toInt()
                val month = dateParts[1].toInt()
                // Two-digit years are read as 20xx
                val year =
                    dateParts[2].toInt().let { y ->
                        if (y < 100) 2000 + y else y
                    }
                return LocalDate.of(year, month, day)
            }
            binding.tilExpiredDate.error = getString(R.string.error_invalid_date)
            return null
        } catch (e: DateTimeException) {
            AppLogger.Forest.error(e)
            binding.tilExpiredDate.error = getString(R.string.error_invalid_date)
            return null
        } catch (e: Exception) {
            binding.tilExpiredDate.error = getString(R.string.error_invalid_date)
            return null
        }
    }

    /**
     * Returns null when the time field is hidden, when it has fewer than two colon-separated parts
     * (no error set), or when the parts are invalid (error set). Only the first and last parts are
     * used, so "7:5" gives 07:05.
     */
    private fun parseExpiredTime(): LocalTime? {
        var time: LocalTime? = null

        if (binding.expiredAtTimeInput.visibility == View.VISIBLE) {
            val timeParts = binding.expiredAtTimeInput.text.toString().split(':')
            if (timeParts.size < 2) return null
            try {
                time = LocalTime.of(timeParts.first().toInt(), timeParts.last().toInt())
            } catch (e: Exception) {
                binding.expiredAtTimeInput.error = getString(R.string.error_invalid_time)
            }
        }
        return time
    }

    // The time field is not typed into; it opens a picker instead
    private fun setupTimeInput() {
        binding.expiredAtTimeInput.apply {
            // TYPE_NULL keeps the keyboard from opening, so the click and focus listeners are the
            // only way in.
            inputType = android.text.InputType.TYPE_NULL
            setOnClickListener {
                showTimePicker()
            }
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    showTimePicker()
                }
            }
        }
    }

    /**
     * Opens a 24-hour picker preset to the time already in the field, or 00:00 when it is empty or
     * unreadable.
     */
    private fun showTimePicker() {
        val currentTime = parseExpiredTime()
        val hour: Int
        val minute: Int

        if (currentTime != null) {
            hour = currentTime.hour
            minute = currentTime.minute
        } else {
            hour = 0
            minute = 0
        }

        TimePickerDialog(this, this, hour, minute, true).show()
    }

    /**
     * Writes HH:mm; for example, 9 and 5 give "09:05", which parseExpiredTime reads back.
     */
    override fun onTimeSet(
        view: TimePicker?,
        hourOfDay: Int,
        minute: Int
    ) {
        binding.expiredAtTimeInput.setText(
            String.format("%s%c%s", hourOfDay.twoDigits(), ':', minute.twoDigits())
        )
    }

    /**
     * Decides both whether the time field is shown and whether saveChanges reads it.
     */
    private fun hasExpiryTime(): Boolean = termItem.withTimePrecision

    /**
     * Pads single digits with a leading zero, so 7 becomes "07".
     */
    private fun Int.twoDigits(): String =
        let {
            if (it >= 10) it.toString() else "0$it"
        }

    /**
     * Uses the typed getter on Android 13 and later and the deprecated one before that. The cast
     * throws if the extra is missing.
     */
    private fun readTermItem(): TermItem =
        if (AndroidVersions.isAndroid13OrLater()) {
            intent.getParcelableExtra(EXTRA_TERM_ITEM, TermItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<TermItem>(EXTRA_TERM_ITEM)
        } as TermItem

    /**
     * Uses BigDecimal equals on both values stripped of trailing zeros, so typing "5", "5.0" or
     * "5.00" against a stored 5.00 counts as unchanged.
     */
    private fun isQuantityUnchanged(): Boolean =
        (
            !binding.etQuantity.text
                .toString()
                .isBlank() && BigDecimal(binding.etQuantity.text.toString()).stripTrailingZeros() == originalQuantity
        ) ||
            (
                binding.etQuantity.text
                    .toString()
                    .isBlank() && originalQuantity == null
            )
}
