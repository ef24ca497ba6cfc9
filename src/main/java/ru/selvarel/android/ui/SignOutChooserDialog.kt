/*
 * Bottom sheet offering two choices, sign out or delete account. A tap posts the chosen
 * SignOutChoice as a fragment result under RESULT_REQUEST_KEY and closes the sheet.
 */
package ru.selvarel.android.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.shelflife.BottomSheetDialogBase
import ru.selvarel.android.R

class SignOutChooserDialog : BottomSheetDialogBase() {

    enum class SignOutChoice {
        SIGN_OUT,
        DELETE_ACCOUNT,
    }

    /**
     * The enum is neither a Parcelable nor a primitive, so bundleOf stores it as a Serializable
     * and the receiver reads it back with getSerializable.
     */
    private fun sendResult(method: SignOutChoice) {
        setFragmentResult(
            RESULT_REQUEST_KEY,
            bundleOf(RESULT_EXTRA_SIGN_OUT_METHOD to method)
        )
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.sign_out_chooser_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.signOutButton)
            .setOnClickListener { sendResult(SignOutChoice.SIGN_OUT) }
        view.findViewById<View>(R.id.deleteAccountButton)
            .setOnClickListener { sendResult(SignOutChoice.DELETE_ACCOUNT) }
    }

    /**
     * Both keys are public so the listening fragment can register for the result and read it.
     */
    companion object {
        const val RESULT_REQUEST_KEY = "sign_out_chooser_result_key"
        const val RESULT_EXTRA_SIGN_OUT_METHOD = "sign_out_chooser_result"
    }
}
