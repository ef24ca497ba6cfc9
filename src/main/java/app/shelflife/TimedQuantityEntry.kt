/*
 * Builds a form for entering a production date and time, a shelf life in whole hours and, when
 * visible, a quantity, and turns it into a ShelfLifeItem whose end is the start plus those hours.
 * createView must run first, because it inflates the layout, binds every lateinit view, wires the
 * date and time pickers and fills both fields with the current moment. validate checks the field
 * texts and marks the first bad one, and getUserInput then parses the same texts. getState and
 * restoreState carry the four texts through State, while selectedTime only seeds the time dialog.
 */
package app.shelflife

import android.app.TimePickerDialog
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import app.logging.AppLogger
import app.preferences.ViewUtils
import app.shop.MeasureUnit
import app.shop.ShelfLifePeriod
import java.math.BigDecimal
import java.text.ParseException
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import ru.selvarel.android.R

/**
 * compact picks the layout branch in createView, and quantityCount picks the plural form of the
 * quantity label, with null falling back to a default string.
 */
class TimedQuantityEntry(private val host: ShelfLifeModel.Host,
                         private val compact: Boolean,
                         private val quantityCount: Int?
) : DatePickerEditor(), TimePickerDialog.OnTimeSetListener {
    /**
     * The lateinit views below are assigned only in createView, so reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View
    private lateinit var dateInput: EditText
    lateinit var timeInput: EditText
        private set
    private lateinit var hoursInput: EditText
    private lateinit var quantityInput: EditText
    private lateinit var plusQuantity: View
    private lateinit var minusQuantity: View
    private lateinit var measureUnit: TextView
    // current time, truncated to whole minutes
    private var selectedTime: LocalTime = LocalTime.now().withSecond(0).withNano(0)

    /**
     * Adding hours can cross midnight, so a start of 23:00 with 5 hours ends at 04:00 on the next
     * day.
     */
    private fun addHours(time: LocalDateTime, hours: Int): LocalDateTime {
        return time.plusHours(hours.toLong())
    }

    /**
     * Writes hour and minute, each passed through twoDigits, around a colon, which is the shape
     * parseTime splits on.
     */
    private fun displayTime(time: LocalTime) {
        timeInput.setText("${twoDigits(time.hour)}:${twoDigits(time.minute)}")
    }

    /**
     * TYPE_NULL keeps the soft keyboard from editing the field, so its text changes through the
     * picker. A click runs the action unconditionally, but gaining focus runs it only while the
     * host is editable.
     */
    private fun setupPicker(input: EditText, action: () -> Unit) {
        input.inputType = InputType.TYPE_NULL
        input.setOnClickListener {
            action()
        }

        input.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && host.isEditable) {
                action()
            }
        }
    }

    /**
     * Fills date and time from the clock but leaves selectedTime unchanged, so the time dialog may
     * open at a different time than the one shown.
     */
    private fun showNow() {
        val now = LocalDate.now()
        dateInput.setText(formatDate(now.dayOfMonth, now.monthValue, now.year))
        displayTime(LocalTime.now())
    }

    /**
     * The final true opens the dialog in 24-hour mode, and passing this as listener routes the
     * choice to onTimeSet.
     */
    private fun showTimePicker() {
        val dialog = TimePickerDialog(host.context, this,
            selectedTime.hour,
            selectedTime.minute,
            true)

        dialog.show()
    }

    /**
     * Only the first and last parts are read, so "09:05" gives 9 and 5. Non-numeric or
     * out-of-range parts such as "25:00" make LocalTime.of or toInt throw, and that error is
     * rethrown as a ParseException at offset 0.
     */
    private fun parseTime(timeText: String): LocalTime {
        val elements = timeText.split(':')
        if (elements.size < 2) {
            throw ParseException("Parsing failed!", 0)
        }
        try {
            return LocalTime.of(elements.first().toInt(),
                elements.last().toInt())
        }
        catch (ex: Exception) {
            throw ParseException("Failed to parse: ${ex.message}", 0)
        }
    }

    val isCompact: Boolean
        get() {
            return compact
        }

    fun setHours(hours: Int) {
        hoursInput.setText(hours.toString())
    }

    override fun getRootView() : View {
        return rootView
    }

    override fun getInputView(): View {
        return dateInput
    }

    /**
     * Copies only the hours text and the unit label, and only from another TimedQuantityEntry.
     * Date, time and quantity stay as they are, and any other model type is ignored.
     */
    override fun copyFrom(model: ShelfLifeModel) {
        if (model is TimedQuantityEntry) {
            hoursInput.setText(model.hoursInput.text)
            measureUnit.text = model.measureUnit.text
        }
    }

    /**
     * Argument order must match the State constructor, because restoreState reads the texts back
     * by those property names.
     */
    override fun getState(): Parcelable {
        return State(
            dateInput.text.toString(),
            timeInput.text.toString(),
            hoursInput.text.toString(),
            quantityInput.text.toString()
        )
    }

    companion object {}

    /**
     * Checks run in a fixed order and stop at the first failure, setting an error on just that
     * field. For example, a start of today at 08:00 with 3 hours and a clock at 12:00 gives an end
     * of 11:00, which fails the expiry check.
     */
    override fun validate(): Boolean {
        if (hoursInput.text.isNullOrBlank()) {
            hoursInput.error = host.context?.getString(R.string.noDateError)
            return false
        }
        // Digits beyond the int range are an invalid value too.
        val hourCount = hoursInput.text.toString().toIntOrNull() ?: 0
        // Covers zero, negative numbers, non-numbers and overflow, since each of them ends up
        // below 1 here.
        if (hourCount < 1) {
            hoursInput.error = host.context?.getString(R.string.dataError)
            return false
        }

        var productionDate: LocalDate? = null
        try {
            productionDate = parseDate(dateInput.text.toString())
        }
        catch (e: ParseException) {
            AppLogger.Forest.d(e,
                "This should not happen!")
            dateInput.error = host.context?.getString(R.string.dataError)
            return false
        }
        val time = parseTime(timeInput.text.toString())

        val today = LocalDate.now()
        if (today.isBefore(productionDate)) {
            dateInput.error = host.context?.getString(R.string.errorDate)
            return false
        }
        // The time of day is only compared when the production date is today, so an earlier date
        // accepts any time.
        if (today == productionDate && LocalTime.now().isBefore(time)) {
            timeInput.error = host.context?.getString(R.string.errorTime)
            return false
        }
        val startTime: LocalDateTime = LocalDateTime.of(productionDate,
            time)
        // Using <= also rejects an end time equal to the current moment.
        if (addHours(startTime, hourCount)
            <= LocalDateTime.now()
        ) {
            hoursInput.error = host.context?.getString(R.string.errorExpirationDate)
            return false
        }

        // Blank quantity is rejected before the numeric check below, so BigDecimal is not handed
        // an empty string.
        if (quantityInput.visibility == View.VISIBLE) {
            if (quantityInput.text.isBlank()) {
                quantityInput.error = host.context?.getString(R.string.noDateError)
                return false
            }
        }
        // toBigDecimalOrNull turns malformed text such as "1.2.3" into null, and zero or negative
        // amounts fail the same check.
        if (quantityInput.visibility == View.VISIBLE) {
            val quantity = quantityInput.text.toString().toBigDecimalOrNull()
            if (quantity == null || quantity <= BigDecimal.ZERO) {
                quantityInput.error = host.context?.getString(R.string.quantityError)
                return false
            }
        }
        return true
    }

    override fun getHost(): ShelfLifeModel.Host {
        return host
    }

    /**
     * DatePicker months are zero-based, so the stored month is shifted up by one.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        super.onDateSet(view, year, month, dayOfMonth)
        dateInput.setText(formatDate(dayOfMonth, month + 1, year))
    }

    /**
     * Keeps the choice so the next time dialog reopens at it.
     */
    override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
        selectedTime = LocalTime.of(hour, minute, 0)
        displayTime(selectedTime)
    }

    /**
     * A Parcelable that is not a State is ignored without error. selectedTime is not restored from
     * timeText.
     */
    override fun restoreState(parcelable: Parcelable) {
        val state = parcelable as? State ?: return
        dateInput.setText(state.dateOfManufactureText)
        timeInput.setText(state.timeText)
        hoursInput.setText(state.hoursInputText)
        quantityInput.setText(state.quantityText)
    }

    /**
     * The row is inflated with attachToRoot false and added to the container only at the end,
     * after every view is bound. In non-compact mode the toggle hands this entry to host.attach.
     */
    override fun createView(container: ViewGroup) {
        val context = host.context
        host.formatter.logAddTermTimeFormVisibleEvent()

        rootView = LayoutInflater.from(context).inflate(
            R.layout.fragment_timed_quantity_entry,
            container,
            false)

        dateInput = rootView.findViewById(R.id.shelf_life_creation_edit)
        timeInput = rootView.findViewById(R.id.shelf_life_time_edit)
        hoursInput = rootView.findViewById(R.id.shelf_life_hours_input)
        quantityInput = rootView.findViewById(R.id.shelf_life_quantity_edit)
        plusQuantity = rootView.findViewById(R.id.shelf_life_quantity_plus_button)
        minusQuantity = rootView.findViewById(R.id.shelf_life_quantity_minus_button)
        measureUnit = rootView.findViewById(R.id.shelf_life_measure_unit)

        if (isCompact) {
            adjustTopMargin(rootView)
        } else {
            val pickerToggle = rootView.findViewById<View>(R.id.showProductionDateFields)
            pickerToggle.visibility = View.VISIBLE
            pickerToggle.setOnClickListener {
                host.attach(this)
            }
        }
        setupPicker(dateInput) {
            // maxDate is the current moment, so the calendar blocks future dates, and validate
            // checks the date again anyway.
            openCalendarWidget(maxDate = System.currentTimeMillis())
        }
        setupPicker(timeInput) {
            showTimePicker()
        }
        ViewUtils.INSTANCE.clearOnFocus(hoursInput)
        // determine quantity string and configure it
        val quantityTextView: TextView = rootView.findViewById(R.id.shelf_life_quantity_label)
        val quantityString = if (quantityCount != null) {
            // The !! throws when the host has no context at this point.
            context!!.resources.getQuantityString(R.plurals.goodsPluralQuantityOnly, quantityCount)
        } else {
            context!!.getString(R.string.defaultGoodsQuantity)
        }
        quantityTextView.text = quantityString

        bindQuantityControls(quantityInput, minusQuantity, plusQuantity, rootView.findViewById(R.id.rowGroup))
        showNow()
        container.addView(rootView)
    }

    override fun requestFocus() {
    }

    /**
     * Only the quantity buttons are detached; the date and time field listeners stay set.
     */
    override fun clearListeners() {
        minusQuantity.setOnClickListener(null)
        plusQuantity.setOnClickListener(null)
    }

    /**
     * Expects validate to have passed, because malformed text makes parseDate, parseTime, parseInt
     * or BigDecimal throw. A start of 22:00 with 6 hours yields an end of 04:00 the next day, and
     * the quantity is null when its field is hidden.
     */
    override fun getUserInput(): ShelfLifeModel.ShelfLifeItem {
        val startDate = parseDate(dateInput.text.toString())
        val startTime = LocalDateTime.of(
            startDate, parseTime(timeInput.text.toString()))
        val hours = Integer.parseInt(hoursInput.text.toString())
        val endTime = addHours(startTime, hours)
        val quantity =
            if (quantityInput.visibility == View.VISIBLE) {
                BigDecimal(quantityInput.text.toString())
            } else {
                null
            }
        return ShelfLifeModel.ShelfLifeItem(
            startTime,
            endTime,
            quantity,
            hours,
            ShelfLifePeriod.HOUR)
    }

    override fun clearErrors() {
        hoursInput.error = null
        dateInput.error = null
        timeInput.error = null
        quantityInput.error = null
    }

    override fun setMeasureUnit(unit: MeasureUnit) {
        measureUnit.text = host.context!!.getString(unit.labelRes)
    }

    /**
     * writeToParcel and createFromParcel must handle the four strings in the same order. Each
     * field is written non-null, which is what lets the reads use !!.
     */
    data class State(
        val dateOfManufactureText: String,
        val timeText: String,
        val hoursInputText: String,
        val quantityText: String
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(dateOfManufactureText)
            dest.writeString(timeText)
            dest.writeString(hoursInputText)
            dest.writeString(quantityText)
        }

        /**
         * Android looks up a Parcelable's creator through the static field named CREATOR, so this
         * companion object must keep that name.
         */
        companion object CREATOR : Parcelable.Creator<State> {
            override fun createFromParcel(parcel: Parcel): State {
                return State(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<State?> {
                return arrayOfNulls(size)
            }
        }
    }
}
