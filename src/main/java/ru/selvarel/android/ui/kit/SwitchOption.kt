/*
 * Builds a settings row from an inflated layout holding a title, a summary and a switch, set up
 * once from XML attributes while it is constructed. The row intercepts touches itself, so a click
 * anywhere on it flips the switch and then refreshes the summary. The summary follows the checked
 * state: either one summary for both states or separate checked and unchecked texts, and a blank
 * text hides the summary view.
 */
package ru.selvarel.android.ui.kit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import ru.selvarel.android.R

class SwitchOption : FrameLayout {
    private lateinit var title: TextView
    private lateinit var summary: TextView
    private lateinit var switcher: SwitchCompat
    private var checkedSummary: String = ""
    /**
     * Both summaries start empty, and a blank summary hides the summary view in updateSummary.
     */
    private var uncheckedSummary = checkedSummary

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.SwitchOption, 0, 0)
        switcher.isChecked = array.getBoolean(0, false)
        val titleText = array.getString(4)
        // A missing or blank title throws, so any XML usage with attributes must supply the
        // styleable entry at index 4.
        if (titleText != null && titleText.isNotBlank()) {
            title.text = titleText
        } else {
            throw IllegalStateException("Title must not be empty!")
        }
        val summaryText = array.getString(1)
        // A non-blank text at index 1 is used for both states; otherwise indices 3 and 2 give the
        // checked and unchecked texts, and a null text becomes empty.
        if (summaryText != null && summaryText.isNotBlank()) {
            checkedSummary = summaryText
            uncheckedSummary = summaryText
        } else {
            val onSummaryText = array.getString(3)
            val offSummaryText = array.getString(2)
            checkedSummary = onSummaryText ?: ""
            uncheckedSummary = offSummaryText ?: ""
        }
        updateSummary()
        array.recycle()
    }

    private fun initViews(attrs: AttributeSet?) {
        val inflater = ContextCompat.getSystemService(context, LayoutInflater::class.java)!!
        val root = inflater.inflate(R.layout.switch_option_layout, this, true)
        title = root.findViewById(R.id.switchTitle)
        summary = root.findViewById(R.id.switchSummary)
        switcher = root.findViewById(R.id.switchToggle)
        if (attrs != null) applyAttributes(attrs)
        // With attachToRoot true, inflate returns this view, so the listener covers the whole row.
        root.setOnClickListener { toggle() }
    }

    // The whole row handles the click, so children never receive touches
    override fun onInterceptTouchEvent(ev: MotionEvent?) = true

    private fun toggle() {
        switcher.toggle()
        updateSummary()
    }

    private fun updateSummary() {
        if (switcher.isChecked) {
            if (!checkedSummary.isBlank()) {
                summary.visibility = View.VISIBLE
                summary.text = checkedSummary
            } else {
                summary.visibility = View.GONE
            }
        } else {
            if (!uncheckedSummary.isBlank()) {
                summary.visibility = View.VISIBLE
                summary.text = uncheckedSummary
            } else {
                summary.visibility = View.GONE
            }
        }
    }

    /**
     * Setting the switch also fires any listener from setOnCheckedChangeListener when the state
     * actually changes.
     */
    var isChecked: Boolean
        get() = switcher.isChecked
        set(checked) {
            switcher.isChecked = checked
            updateSummary()
        }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        switcher.setOnCheckedChangeListener { _, checked -> listener.invoke(checked) }
    }
}
