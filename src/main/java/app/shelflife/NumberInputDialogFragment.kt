/*
 * Turns the text input dialog into a decimal number prompt. showFromFragment fills the same
 * argument keys the parent reads, fixing the input type to decimal numbers and the limit to
 * DEFAULT_MAX_LENGTH, and passes no prefilled value or external extras. initViews then adds a
 * MaxDecimalTextWatcher on top of the parent's setup.
 */
package app.shelflife

import android.text.InputType
import android.view.View
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.preferences.MaxDecimalTextWatcher

class NumberInputDialogFragment : TextInputDialogFragment() {

    override fun initViews(view: View) {
        // Must run first, because the parent assigns editText, which the next line uses.
        super.initViews(view)
        editText.addTextChangedListener(MaxDecimalTextWatcher.create())
    }

    companion object {
        fun showFromFragment(
                label: String,
                fragment: Fragment,
                requestKey: String,
                @StringRes neutralButtonText: Int? = null
        ) {
            NumberInputDialogFragment().apply {
                arguments = bundleOf(
                        EXTRA_LABEL to label,
                        EXTRA_INPUT_TYPE to (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL),
                        EXTRA_MAX_LENGTH to DEFAULT_MAX_LENGTH,
                        EXTRA_REQUEST_CODE to requestKey,
                        NEUTRAL_BUTTON_TEXT to neutralButtonText
                )
                // The parent publishes its result under requestKey to this child manager, so the
                // fragment must listen on its childFragmentManager.
                show(fragment.childFragmentManager, null)
            }
        }
    }

}
