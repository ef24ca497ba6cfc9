/*
 * Computes an expiry date from a date picked in a calendar plus a number of days or months typed
 * by the user, and shows how far that date is from now. The picker, the unit spinner and the
 * number field each update shared state (the selected date and the offset) and then call
 * updateDisplay, which recomputes every label from scratch. An offset of -1 means the field is
 * empty and blanks the result labels. A visit counter stored in default shared preferences decides
 * whether a help hint and an asterisk appear during the first three visits.
 */
package ru.selvarel.android.ui

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.preference.PreferenceManager
import by.kirich1409.viewbindingdelegate.viewBinding
import app.preferences.AppPreferencesHolder.getContextColor
import ru.selvarel.android.R
import app.binding.DatePickerFormBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CalculatorActivity : BaseActivity(R.layout.activity_calculator) {
    private val binding by viewBinding(DatePickerFormBinding::bind)

    // Инициализируем текущим временем сразу
    private val selectedDate = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
    }

    /**
     * Number of times this screen has been created, counting the current one; it is loaded and
     * incremented in onCreate.
     */
    private var visitCount = 0
    /**
     * The number the user typed; 0 never occurs because a leading zero clears the field.
     */
    private var dateOffset: Int = -1 // Изначально "пусто"

    private fun updateDisplay() {
        if (dateOffset == -1) {
            clearDisplay()
            return
        }

        // The unit is chosen by comparing the spinner's text with the days label, so the months
        // entry adds calendar months.
        val isDays = binding.categorySpinner.selectedItem.toString() == getString(R.string.label_days)

        // Works on a copy, so repeated updates always start from the picked date instead of
        // stacking offsets onto it.
        val resultDate = (selectedDate.clone() as Calendar).apply {
            if (isDays) {
                add(Calendar.DATE, dateOffset)
            } else {
                add(Calendar.MONTH, dateOffset)
            }
        }

        // For example, with today picked (time set to 00:00), 3 days entered and the clock at
        // 14:00, the difference is about 2.4 days, so 2 days remain and the label turns yellow.
        val daysRemaining = daysUntil(resultDate)
        var showHint = false

        // Расчет "осталось"
        val labelRemaining = when {
            daysRemaining < 0 -> {
                binding.labelSecond.setTextColor(getContextColor(R.color.colorRedButton))
                // The count is negated because the plural lookup and the displayed number need a
                // positive quantity.
                resources.getQuantityString(R.plurals.time_warning_daysago, daysRemaining * -1, daysRemaining * -1)
            }
            daysRemaining > 0 -> {
                var text = resources.getQuantityString(R.plurals.time_warning_daysleft, daysRemaining, daysRemaining)
                showHint = isFirstVisits()
                // The asterisk points to the help hint, which is made visible at the end of this
                // method.
                if (showHint) text += "*"
                // Three days or fewer left are shown in yellow, and more in the normal text color.
                if (daysRemaining <= 3) {
                    binding.labelSecond.setTextColor(Color.rgb(220, 180, 0))
                } else {
                    binding.labelSecond.setTextColor(getContextColor(R.color.textColor))
                }
                text
            }
            else -> { // 0
                binding.labelSecond.setTextColor(Color.rgb(220, 180, 0))
                getString(R.string.time_warning_expirestoday)
            }
        }
        binding.labelSecond.text = labelRemaining

        // Расчет даты
        val sdfDate = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
        // Full form of the date: day, abbreviated month and year in the device locale.
        binding.labelThird.text = getString(R.string.label_calculated_expiry_date, sdfDate.format(resultDate.time))

        val sdfShort = SimpleDateFormat("dd MMM", Locale.getDefault())
        binding.labelFourth.text = getString(R.string.label_absolute_expiry_date, sdfShort.format(resultDate.time))

        if (showHint) showHelp() else hideHelp()
    }

    private fun clearDisplay() {
        binding.labelSecond.text = ""
        binding.labelThird.text = ""
        binding.labelFourth.text = ""
        hideHelp()
    }

    /**
     * Milliseconds are divided by a whole day and truncated toward zero, then negative results are
     * moved one further down, so any past instant counts as at least one day ago: -0.5 days
     * becomes -1, -1.5 days becomes -2, and +2.7 days becomes 2.
     */
    private fun daysUntil(expiredAt: Calendar): Int {
        val now = Calendar.getInstance()
        val diff = expiredAt.timeInMillis - now.timeInMillis
        var days = (diff / (1000 * 60 * 60 * 24)).toInt()
        if (days < 0) days -= 1
        if (days == 0 && diff < 0) days = -1
        return days
    }

    /**
     * True for visits 1 to 3, counting the current one.
     */
    private fun isFirstVisits() = visitCount <= 3
    private fun showHelp() { binding.labelFirst.visibility = View.VISIBLE }
    private fun hideHelp() { binding.labelFirst.visibility = View.GONE }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.label_product_expiry_date_calculator)

        val today = Calendar.getInstance()
        // Устанавливаем текущую дату в пикер
        binding.datePicker.init(
            today.get(Calendar.YEAR),
            today.get(Calendar.MONTH),
            today.get(Calendar.DAY_OF_MONTH)
        ) { _, year, month, day ->
            selectedDate.set(year, month, day)
            // Setting only the year, month and day keeps the hour and minute that were zeroed when
            // the field was created.
            updateDisplay()
        }

        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // The counter is incremented and written back on every onCreate, so it persists across
        // launches.
        visitCount = prefs.getInt("calculator_visits", 0) + 1
        prefs.edit().putInt("calculator_visits", visitCount).apply()

        // НАСТРОЙКА СПИННЕРА
        val categories = arrayOf(getString(R.string.label_days), getString(R.string.label_months))
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, categories)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.categorySpinner.adapter = adapter

        // ЛОГИКА СМЕНЫ ЕДИНИЦ (Месяцы vs Дни)
        binding.categorySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                // Switching between days and months recomputes the result with the same number.
                updateDisplay()
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        // ЛОГИКА ВВОДА ЦИФР
        binding.nameEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // A leading zero wipes the field; clearing the Editable fires this watcher again
                // with empty text, which resets the offset to -1 and blanks the display, so the
                // outer call only returns.
                if (s.toString().startsWith("0")) {
                    s.clear()
                    return
                }
                // Если поле пустое, ставим -1 ("сброс")
                dateOffset = if (s.toString().isEmpty()) -1 else s.toString().toInt()
                updateDisplay()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    companion object
}
