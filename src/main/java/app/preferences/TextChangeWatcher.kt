/*
 * Adapts a lambda to Android's TextWatcher: the before and during callbacks do nothing, and the
 * edited text reaches the lambda once each change is complete.
 */
package app.preferences

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher that passes only the text after each change to [afterChanged].
 */
class TextChangeWatcher(private val afterChanged: (Editable?) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) = afterChanged(s)
}
