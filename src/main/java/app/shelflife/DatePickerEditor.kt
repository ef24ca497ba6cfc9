/*
 * Holds date and quantity input logic shared by editors built on it. The last chosen date lives in
 * selectedDate: onDateSet updates it, whether called by the calendar dialog or by setSelectedDate,
 * and openCalendarWidget opens on it. Typed dates are parsed from day, month and year split by
 * dots or dashes, and formatDate writes them back as dd.MM.yy. When the quantity setting is on,
 * the quantity field gets plus and minus buttons and is cleared on its first focus.
 */
package app.shelflife

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import app.preferences.AppSettings
import java.math.BigDecimal
import java.text.ParseException
import java.time.DateTimeException
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import ru.selvarel.android.R

abstract class DatePickerEditor : ShelfLifeModel, DatePickerDialog.OnDateSetListener {
    /**
     * Starts as today and is replaced on each date set, so the calendar reopens on the last
     * choice.
     */
    private var selectedDate: LocalDate = LocalDate.now()
    /**
     * True until the quantity field is cleared on its first focus or the plus button is pressed;
     * after that, focus no longer wipes the text.
     */
    private var clearOnFocus: Boolean = true

    protected fun adjustTopMargin(view: View) {
        val host = host
        val context = host.context
        // Falls back to 0 without a context; the cast needs MarginLayoutParams on the view,
        // otherwise it throws ClassCastException.
        val margin = context?.resources?.getDimensionPixelSize(R.dimen.extended_header_margin) ?: 0
        (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, margin, 0, 0)
    }

    /**
     * Pads single digits, e.g. 7 gives "07"; values from 10 up are unchanged.
     */
    protected fun twoDigits(digit: Int): String = if (digit >= 10) "$digit" else "0$digit"

    /**
     * The year is cut to its last two digits, e.g. (5, 3, 2024) gives "05.03.24", which parseDate
     * reads back as 2024.
     */
    protected fun formatDate(day: Int, month: Int, year: Int): String = String.format("%s.%s.%s", twoDigits(day), twoDigits(month), twoDigits(year % 100))

    /**
     * minDate and maxDate are epoch milliseconds bounding the picker; without a context no dialog
     * is shown.
     */
    protected fun openCalendarWidget(minDate: Long? = null, maxDate: Long? = null) {
        val host = host
        val context: Context? = host.context
        if (context != null) {
            // monthValue - 1 turns LocalDate's 1-based month into the picker's 0-based month.
            DatePickerDialog(context, this, selectedDate.year, selectedDate.monthValue - 1, selectedDate.dayOfMonth).apply {
                minDate?.let { datePicker.minDate = it }
                maxDate?.let { datePicker.maxDate = it }
                show()
            }
        }
    }

    /**
     * E.g. "05.03.24" splits into 05, 03 and 24, and a year under 100 gets 2000 added, giving
     * 2024-03-05; "31.02.2024" fails in LocalDate.of and is rethrown as ParseException, while
     * non-numeric parts throw NumberFormatException from toInt.
     */
    protected fun parseDate(input: CharSequence): LocalDate {
        val parts = "(\\.)|(-)".toRegex()
            .split(input)
            .dropLastWhile { it.isEmpty() }
        // Fewer than three parts, as in "05.03", cannot form a date.
        if (parts.size < 3) throw ParseException("Parsing failed!", 0)
        val day: Int = parts[0].toInt()
        val month: Int = parts[1].toInt()
        val year: Int = parts[2].toInt().let {
            if (it < 100) 2000 + it
            else it
        }
        return try {
            LocalDate.of(year, month, day)
        } catch(e: DateTimeException) {
            throw ParseException("Failed to parse date: $day.$month.$year", 0)
        }
    }

    protected fun bindQuantityControls(inputEditText: EditText, minusButton: View, plusButton: View, quantityGroup: View) {
        host.context?.let { context ->
            if (AppSettings(context).isQuantityEnabled) {
                quantityGroup.visibility = View.VISIBLE
                host.formatter.logAddTermQtyBlockBecomeVisibleEvent()
                inputEditText.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus && clearOnFocus) {
                        inputEditText.setText("")
                        host.formatter.logAddTermQtyInputClickFirstTimeAction()
                        clearOnFocus = false
                    }
                }
                minusButton.setOnClickListener {
                    host.formatter.logAddTermQtyMinusButtonClickAction()
                    inputEditText.text.toString().let {
                        // A blank value, or one of 1 or less, is reset to initial_quantity; e.g. 3
                        // becomes 2 and 0.5 is reset, while non-numeric text throws
                        // NumberFormatException from BigDecimal.
                        if (it.isBlank()) inputEditText.setText(R.string.initial_quantity)
                        else BigDecimal(it).let { number ->
                            if (number > BigDecimal.ONE) inputEditText.setText((number - BigDecimal.ONE).toString())
                            else inputEditText.setText(R.string.initial_quantity)
                        }
                    }
                }
                plusButton.setOnClickListener {
                    host.formatter.logAddTermQtyPlusButtonClickAction()
                    // After plus is pressed, a later focus must not clear the value it produced.
                    clearOnFocus = false
                    inputEditText.text.toString().let {
                        if (it.isBlank()) inputEditText.setText(R.string.initial_quantity)
                        else BigDecimal(it).let { number ->
                            if (number < BigDecimal(9999)) inputEditText.setText((number + BigDecimal.ONE).toString())
                        }
                    }
                }
            } else {
                // With quantity off, the field is emptied and hidden together with its group.
                inputEditText.setText("")
                inputEditText.visibility = View.GONE
                quantityGroup.visibility = View.GONE
            }
        }
    }

    /**
     * Takes the date as if picked in the calendar: millis are epoch milliseconds, read in the
     * system zone.
     */
    fun setSelectedDate(millis: Long, view: DatePicker? = null) {
        // Because of the system zone, the same millis can give a different day on devices set to
        // other zones.
        val date = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate()
        onDateSet(view, date.year, date.monthValue - 1, date.dayOfMonth)
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        selectedDate = LocalDate.of(year, month + 1, day) // DatePicker months are 0-based, LocalDate months are 1-based
    }
}
