/*
 * Trims a number as it is typed so it keeps at most a set count of digits before and after the
 * decimal point, by deleting the excess from the editable after each change. The default instance
 * allows four digits before the point and three after.
 */
package app.preferences

import android.text.Editable
import android.text.TextWatcher

class MaxDecimalTextWatcher(private val maxDigitsBeforeDecimalPoint: Int, private val maxDigitsAfterDecimalPoint: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        s?.let { editable ->
            val text = editable.toString()
            val decimalPointIndex = text.indexOf('.')

            if (decimalPointIndex >= 0) {
                // With create(), "12345.6789" has its point at index 5, so delete(4, 5) gives
                // "1234.6789"; then 9 - 1 - 4 leaves 4 digits after the point, and delete(8, 9)
                // gives "1234.678".
                if (decimalPointIndex > maxDigitsBeforeDecimalPoint) {
                    editable.delete(maxDigitsBeforeDecimalPoint, decimalPointIndex)
                }

                // Counted on the text as it is after the deletion above.
                val pointIndex = editable.indexOf('.')
                val digitsAfter = editable.length - 1 - pointIndex

                if (digitsAfter > maxDigitsAfterDecimalPoint) {
                    editable.delete(pointIndex + 1 + maxDigitsAfterDecimalPoint, editable.length)
                }
            } else {
                // Check max digits before decimal in case no decimal point
                if (text.length > maxDigitsBeforeDecimalPoint) {
                    editable.delete(maxDigitsBeforeDecimalPoint, text.length)
                }
            }
        }
    }

    companion object {
        fun create(): MaxDecimalTextWatcher = MaxDecimalTextWatcher(4, 3)
    }
}
