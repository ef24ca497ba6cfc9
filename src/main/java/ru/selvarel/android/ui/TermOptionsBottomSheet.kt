/*
 * Bottom sheet listing actions for a term, where the caller picks which actions appear.
 * newInstance stores the header, the chosen options by name and an optional extras bundle in the
 * arguments. onViewCreated makes each chosen option's views visible and wires its click. A click
 * posts the option with the echoed extras as a fragment result under REQUEST_KEY and dismisses the
 * sheet. The receiver decodes that result with getClickedOption and getExternalExtras.
 */
package ru.selvarel.android.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.shelflife.BottomSheetDialogBase
import app.preferences.AndroidVersions
import ru.selvarel.android.R

class TermOptionsBottomSheet : BottomSheetDialogBase() {

    /**
     * Ties each option to its row in the layout and, where one exists, a separate text view shown
     * with it; LIST_ALL_TERMS_FOR_PRODUCT has only the row.
     */
    enum class TermOption(
        @IdRes val primaryViewId: Int,
        @IdRes val secondaryViewId: Int?,
    ) {
        SET_PHOTO(
            primaryViewId = R.id.setPhotoOption,
            secondaryViewId = R.id.setPhotoOptionText
        ),
        EDIT_TERM(
            primaryViewId = R.id.editTermOption,
            secondaryViewId = R.id.editTermOptionText
        ),
        EDIT_TAGS(
            primaryViewId = R.id.editTagsOption,
            secondaryViewId = R.id.editTagsOptionText
        ),
        TAKE_OFF(
            primaryViewId = R.id.takeOffOption,
            secondaryViewId = R.id.takeOffOptionText
        ),
        MARKDOWN(
            primaryViewId = R.id.markdownOption,
            secondaryViewId = R.id.markdownOptionText
        ),
        DELETE(
            primaryViewId = R.id.deleteOption,
            secondaryViewId = R.id.deleteOptionText
        ),
        EDIT_PRODUCT(
            primaryViewId = R.id.editProductOption,
            secondaryViewId = R.id.editProductOptionText
        ),
        SHOW_BARCODE(
            primaryViewId = R.id.showBarcodeOption,
            secondaryViewId = R.id.showBarcodeOptionText
        ),
        SHOW_MOVEMENT_HISTORY(
            primaryViewId = R.id.showMovementHistoryOption,
            secondaryViewId = R.id.showMovementHistoryOptionText
        ),
        LIST_ALL_TERMS_FOR_PRODUCT(
            primaryViewId = R.id.listAllTermsForProductOption,
            secondaryViewId = null
        );

    }

    private val externalExtras: Bundle?
        get() = requireArguments().getBundle(EXTRA_EXTERNAL_EXTRAS)

    private val headerText: String get() = requireArguments().getString(EXTRA_HEADER_TEXT)!!
    /**
     * Throws IllegalStateException when the list is missing or empty, matching the require in
     * newInstance.
     */
    private val visibleOptions: Set<TermOption>
        get() {
            val options = requireArguments().parseVisibleOptions()
            check(!options.isNullOrEmpty()) {
                "Could not retrieve visible options from arguments"
            }
            return options
        }

    private fun onOptionSelected(option: TermOption) {
        // The enum is stored as a Serializable, which is the form getClickedOption reads back.
        setFragmentResult(
            REQUEST_KEY,
            bundleOf(
                RESULT_EXTRA_CLICKED_OPTION to option,
                EXTRA_EXTERNAL_EXTRAS to externalExtras,
            )
        )
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.term_options_bottom_sheet, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.headerText).text = headerText

        // Views for options outside the set are left untouched and keep whatever visibility the
        // layout gives them.
        visibleOptions.forEach { option ->
            view.bindOption(option)
        }
    }

    private fun View.bindOption(option: TermOption) {
        val optionElement = this.findViewById<View>(option.primaryViewId)
        optionElement.visibility = View.VISIBLE
        optionElement.setOnClickListener {
            onOptionSelected(option)
        }
        if (option.secondaryViewId != null) {
            val optionTextElement = findViewById<View>(option.secondaryViewId!!)
            optionTextElement.visibility = View.VISIBLE
        }
    }

    companion object {

        private const val EXTRA_HEADER_TEXT = "header_text_extra"
        private const val EXTRA_VISIBLE_OPTIONS = "visible_options"
        private const val EXTRA_EXTERNAL_EXTRAS = "external_extras"

        private const val RESULT_EXTRA_CLICKED_OPTION = "clicked_option"
        const val REQUEST_KEY = "term_options_bottom_sheet_request_key"

        /**
         * A Bundle has no set type, so the options travel as their enum names in a string list.
         */
        private fun Bundle.putVisibleOptions(options: Set<TermOption>) {
            putStringArrayList(
                EXTRA_VISIBLE_OPTIONS,
                ArrayList(options.map { it.name }),
            )
        }

        /**
         * valueOf throws IllegalArgumentException for a name not in TermOption, and a missing list
         * yields null, which visibleOptions rejects.
         */
        private fun Bundle.parseVisibleOptions(): Set<TermOption>? {
            return getStringArrayList(EXTRA_VISIBLE_OPTIONS)?.map {
                TermOption.valueOf(it)
            }?.toSet()
        }

        fun newInstance(
            headerText: String,
            visibleOptions: Set<TermOption>,
            externalExtras: Bundle?,
        ): TermOptionsBottomSheet {
            // Rejects an empty set at the call site instead of leaving the failure for
            // onViewCreated.
            require(visibleOptions.isNotEmpty())

            return TermOptionsBottomSheet().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_HEADER_TEXT, headerText)
                    putVisibleOptions(visibleOptions)
                    putBundle(EXTRA_EXTERNAL_EXTRAS, externalExtras)
                }
            }
        }

        fun getClickedOption(result: Bundle): TermOption? {
            // The typed getSerializable exists from Android 13 on; the as? cast returns null when
            // the key is absent or holds another type.
            val serializable = if (AndroidVersions.INSTANCE.isAndroid13OrLater()) {
                result.getSerializable(RESULT_EXTRA_CLICKED_OPTION, TermOption::class.java)
            } else {
                result.getSerializable(RESULT_EXTRA_CLICKED_OPTION)
            }
            return serializable as? TermOption
        }

        /**
         * Returns the bundle given to newInstance, carried through the click result, or null if
         * none was given.
         */
        fun getExternalExtras(result: Bundle): Bundle? =
            result.getBundle(EXTRA_EXTERNAL_EXTRAS)
    }
}
