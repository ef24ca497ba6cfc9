/*
 * Shows an alert dialog with a label and an EditText, set up entirely from argument keys that the
 * companion's show functions fill. Every button publishes a bundle through setFragmentResult under
 * the caller's request key, with EXTRA_RESULT telling OK, cancel and neutral apart. Each result
 * also echoes the caller's external extras and the prefilled value, so the receiver can match the
 * answer to its request. Only OK carries the typed text. Subclasses hook in through initViews,
 * which onCreateDialog calls after inflating the view and before building the dialog.
 */
package app.shelflife

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResult
import app.preferences.DialogBuilders.INSTANCE as DialogBuilders
import ru.selvarel.android.R

open class TextInputDialogFragment : DialogFragment() {

    /**
     * Assigned in initViews during onCreateDialog; reading it before that throws.
     */
    protected lateinit var editText: EditText

    open fun initViews(view: View) {
        editText = view.findViewById(R.id.shelf_life_number_input_edit_text)
        // Falls back to plain text when the arguments or the key are missing.
        editText.inputType = arguments?.getInt(EXTRA_INPUT_TYPE, InputType.TYPE_CLASS_TEXT) ?: InputType.TYPE_CLASS_TEXT
        maxLength?.let {
            // Appended to the existing filters rather than replacing them. Zero or less means no
            // limit; for example, a null maxLength stored by bundleOf leaves the key present,
            // getInt returns 0 and no filter is added.
            if (it > 0) editText.filters = editText.filters + InputFilter.LengthFilter(it)
        }
        // Blank prefills have already become null, so the field starts empty in that case.
        prefilledValue?.let { editText.setText(it) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val label = arguments?.getString(EXTRA_LABEL)
        val builder = DialogBuilders.createAlertBuilder(requireActivity())
        // Inflated with a null parent because the AlertDialog supplies the window the view ends up
        // in.
        val view = requireActivity().layoutInflater.inflate(
                R.layout.shelf_life_number_input_dialog, null, false)
        view.findViewById<TextView>(R.id.prompt_label).text = label
        initViews(view)
        builder
                .setView(view)
                .setPositiveButton(android.R.string.ok) { di, _ ->
                    val result: String? = editText.text?.toString()
                    // Delivered to the fragment manager the dialog was shown in, keyed by
                    // requestCode.
                    setFragmentResult(
                            requestCode,
                            bundleOf(
                                    EXTRA_RESULT to KEY_RESULT_OK,
                                    EXTRA_USER_INPUT to result,
                                    EXTRA_EXTERNAL_EXTRAS_RESULT to externalExtras,
                                    EXTRA_PREFILLED_VALUE_RESULT to prefilledValue
                            )
                    )
                    dismiss()
                }
                .setNegativeButton(R.string.cancel) { _, _ ->
                    setFragmentResult(
                            requestCode,
                            bundleOf(
                                    EXTRA_RESULT to KEY_RESULT_CANCELLED,
                                    EXTRA_EXTERNAL_EXTRAS_RESULT to externalExtras,
                                    EXTRA_PREFILLED_VALUE_RESULT to prefilledValue
                            )
                    )
                    dismiss()
                }
        // Zero means no neutral button; a null passed by the show functions also reads back as 0.
        neutralButtonText.takeIf { it != 0 }?.let {
            builder.setNeutralButton(it) { _, _ ->
                setFragmentResult(
                        requestCode,
                        bundleOf(
                                EXTRA_RESULT to KEY_RESULT_NEUTRAL,
                                EXTRA_EXTERNAL_EXTRAS_RESULT to externalExtras,
                                EXTRA_PREFILLED_VALUE_RESULT to prefilledValue
                        )
                )
                dismiss()
            }
        }
        return builder.create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // DialogFragment has already called onCreateDialog by this point, so editText is assigned
        // and dialog exists when the keyboard is requested.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        showSoftKeyboard()
        return view
    }

    private fun showSoftKeyboard() {
        editText.requestFocus()
        // SOFT_INPUT_STATE_VISIBLE asks the window to show the keyboard when the dialog gains
        // focus.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    /**
     * Both show functions set this key; a fragment made without it throws on the first button tap.
     */
    private val requestCode: String get() = requireArguments().getString(EXTRA_REQUEST_CODE)!!

    private val externalExtras: Bundle? get() = arguments?.getBundle(EXTRA_EXTERNAL_EXTRAS)

    /**
     * Empty or whitespace-only prefill counts as none, both for the field and for the echoed
     * result.
     */
    private val prefilledValue: String? get() = arguments?.getString(EXTRA_PREFILLED_VALUE)?.takeIf { it.isNotBlank() }

    /**
     * Null only when the key is absent; a key holding null still makes getInt return 0.
     */
    private val maxLength: Int? get() = if (arguments?.containsKey(EXTRA_MAX_LENGTH) == true) {
        requireArguments().getInt(EXTRA_MAX_LENGTH)
    } else {
        null
    }

    /**
     * Missing arguments, a missing key or a stored null all read as 0.
     */
    private val neutralButtonText: Int
        get() = arguments?.getInt(NEUTRAL_BUTTON_TEXT, 0) ?: 0

    companion object {
        /**
         * These three values of EXTRA_RESULT tell the receiver which button closed the dialog.
         */
        const val KEY_RESULT_OK = "result_ok"
        const val KEY_RESULT_CANCELLED = "result_cancelled"
        const val KEY_RESULT_NEUTRAL = "result_neutral"

        // bundle keys
        const val EXTRA_LABEL = "label_extra"
        /**
         * Internal so NumberInputDialogFragment can build the same argument bundle.
         */
        internal const val EXTRA_INPUT_TYPE = "input_type_extra"
        internal const val EXTRA_MAX_LENGTH = "max_length_extra"
        private const val EXTRA_PREFILLED_VALUE = "prefilled_value_extra"
        internal const val EXTRA_REQUEST_CODE = "request_code_extra"
        private const val EXTRA_EXTERNAL_EXTRAS = "extra_external_extras"
        internal const val NEUTRAL_BUTTON_TEXT = "neutral_button_text"

        // bundle result keys
        const val EXTRA_RESULT = "result_type"
        const val EXTRA_USER_INPUT = "user_input_result"
        const val EXTRA_EXTERNAL_EXTRAS_RESULT = "external_extras_result"
        const val EXTRA_PREFILLED_VALUE_RESULT = "prefilled_value_result"

        /**
         * Used by NumberInputDialogFragment; the show functions here default to no limit.
         */
        const val DEFAULT_MAX_LENGTH = 8

        /**
         * Shown in the fragment's child manager, so that fragment must listen on its
         * childFragmentManager for the result.
         */
        fun showFromFragment(
                label: String,
                fragment: Fragment,
                requestKey: String,
                prefilledValue: String? = null,
                maxLength: Int? = null,
                inputType: Int = InputType.TYPE_CLASS_TEXT,
                @StringRes neutralButtonText: Int? = null,
                externalExtras: Bundle? = null
        ) {
            TextInputDialogFragment().apply {
                arguments = bundleOf(
                        EXTRA_LABEL to label,
                        EXTRA_INPUT_TYPE to inputType,
                        EXTRA_MAX_LENGTH to maxLength,
                        EXTRA_PREFILLED_VALUE to prefilledValue,
                        EXTRA_REQUEST_CODE to requestKey,
                        NEUTRAL_BUTTON_TEXT to neutralButtonText,
                        EXTRA_EXTERNAL_EXTRAS to externalExtras
                )
                show(fragment.childFragmentManager, null)
            }
        }

        /**
         * Builds the same arguments as showFromFragment but shows the dialog in the activity's
         * supportFragmentManager. inputType comes before maxLength here, so pass these arguments
         * by name.
         */
        fun showFromActivity(
                label: String,
                activity: FragmentActivity,
                requestKey: String,
                prefilledValue: String? = null,
                inputType: Int = InputType.TYPE_CLASS_TEXT,
                maxLength: Int?=null,
                @StringRes neutralButtonText: Int? = null,
                externalExtras: Bundle? = null
        ) {
            TextInputDialogFragment().apply {
                arguments = bundleOf(
                        EXTRA_LABEL to label,
                        EXTRA_INPUT_TYPE to inputType,
                        EXTRA_MAX_LENGTH to maxLength,
                        EXTRA_PREFILLED_VALUE to prefilledValue,
                        EXTRA_REQUEST_CODE to requestKey,
                        NEUTRAL_BUTTON_TEXT to neutralButtonText,
                        EXTRA_EXTERNAL_EXTRAS to externalExtras
                )
                show(activity.supportFragmentManager, null)
            }
        }
    }

}
