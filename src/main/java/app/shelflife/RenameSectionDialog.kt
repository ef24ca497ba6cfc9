/*
 * Asks the user for a new name in a text field and returns it as a fragment result under the
 * caller's request key, together with the entity id and adapter position. The create factory
 * stores every input in the fragment's arguments. onCreateDialog builds the view from those
 * arguments, the OK button sends the result and the cancel button only closes the dialog.
 */
package app.shelflife

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import app.preferences.DialogBuilders.INSTANCE as DialogBuilders
import ru.selvarel.android.R

/**
 * Callers should use create, so every argument key is set.
 */
class RenameSectionDialog : DialogFragment() {
    /**
     * The user_input_result is null if the field holds no text; the result reaches the listener
     * registered for the request key on the parent FragmentManager.
     */
    private fun onConfirmClicked(dialog: RenameSectionDialog, input: EditText, dialogInterface: DialogInterface, idunno: Int) {
        val arguments = dialog.requireArguments()
        val result = bundleOf(
                "user_input_result" to input.text?.toString(),
                "entity_id_result" to arguments.getLong("entity_id_extra"),
                "position_result" to arguments.getInt("adapter_position_extra"),
        )
        // The !! throws if request_key_extra is missing, which create never leaves unset.
        dialog.setFragmentResult(arguments.getString("request_key_extra")!!, result)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = DialogBuilders.createAlertBuilder(requireActivity())
        // Inflated with a null root because the view is handed to the alert builder, which places
        // it.
        val view = requireActivity().layoutInflater.inflate(R.layout.textinput_dialog, null, false)
        val sectionName: TextView = view.findViewById(R.id.section_name)
        val input: EditText = view.findViewById(R.id.input)
        sectionName.text = arguments?.getString("label_extra")
        // A null or blank prefilled value leaves the input as the layout defines it.
        arguments?.getString("prefilled_value_extra")?.takeUnless { it.isBlank() }?.let { input.setText(it) }
        return builder.setView(view)
            .setPositiveButton(android.R.string.ok) { dialogInterface, i -> onConfirmClicked(this@RenameSectionDialog, input, dialogInterface, i) }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    companion object RenameSectionDialogFactory {
        /**
         * entityId and adapterPosition are not shown; they are only echoed back in the result.
         */
        fun create(entityId: Long, label: String, adapterPosition: Int, requestKey: String, prefilledValue: String?): RenameSectionDialog {
            return RenameSectionDialog().apply {
                arguments = bundleOf(
                    "entity_id_extra" to entityId,
                    "label_extra" to label,
                    "adapter_position_extra" to adapterPosition,
                    "request_key_extra" to requestKey,
                    "prefilled_value_extra" to prefilledValue,
                )
            }
        }
    }
}
