/*
 * Shows a titled message dialog with an accept button and an optional extra action, and reports to
 * a listener how the user left it. The companion factory packs every setting into the fragment's
 * arguments and adds the dialog under a tag built from the request key, removing any dialog
 * already under that tag. When a button is pressed or the dialog is cancelled, the result goes to
 * the parent fragment if it implements DialogResultListener, otherwise to the host activity,
 * together with the request key and the caller's extras bundle. The view reads its texts and
 * button setup from the same arguments, which are kept when the fragment is re-created.
 */
package app.shelflife

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.binding.ButtonBarBinding
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.selvarel.android.R

class ConfirmDialogFragment : DialogFragment(R.layout.dialog_buttonbar) {
    interface DialogResultListener {
        /**
         * ACCEPTED comes from the confirm button, ADDITIONAL_ACTION_CLICKED from the cancel button
         * when an extra action was given, and CANCELLED from onCancel, which runs on back press or
         * outside touch but not on dismiss().
         */
        enum class ConfirmReason {
            ACCEPTED,
            ADDITIONAL_ACTION_CLICKED,
            CANCELLED,
        }
        /**
         * requestKey lets one listener tell several dialogs apart; extras is the bundle passed as
         * extraExtras when showing, or null.
         */
        fun onDialogResult(requestKey: String, confirmReason: ConfirmReason, extras: Bundle?)
    }
    // The listeners implement onDialogResult; results are delivered through this one name.
    private fun DialogResultListener.onResult(requestKey: String, reason: DialogResultListener.ConfirmReason, extras: Bundle?) = onDialogResult(requestKey, reason, extras)

    companion object ConfirmDialogFactory {
        // A null extraAction or acceptButtonText is stored as null and later handled like a blank
        // value, so the layout's defaults stay.
        private fun commitDialog(manager: FragmentManager, title: String, description: String, requestKey: String, extraAction: String?, acceptButtonText: String?, extraExtras: Bundle?){
            val dialog = ConfirmDialogFragment().apply {
                arguments = bundleOf(
                    "title" to title,
                    "description" to description,
                    "request_key" to requestKey,
                    "extra_action" to extraAction,
                    "extra_accept_button_text" to acceptButtonText,
                    "extra_external_extras" to extraExtras,
                )
            }
            // One dialog per request key. Any fragment already under the same tag is removed
            // before the new one is added under that tag.
            val previousDialogInstance = manager.findFragmentByTag("InfoDialog_TAG_$requestKey")
            val transaction = manager.beginTransaction()
            previousDialogInstance?.let { transaction.remove(it) }
            // commitAllowingStateLoss lets this run even after the host has saved its state, but
            // the transaction can then be lost if the host is restored.
            transaction.add(dialog, "InfoDialog_TAG_${requestKey}").commitAllowingStateLoss()
        }

        // Using the fragment's child manager makes that fragment the dialog's parentFragment, so
        // it is asked first for the result.
        fun showFromFragment(fragment: Fragment, title: String, description: String, requestKey: String, extraAction: String? = null, acceptButtonText: String? = null, extraExtras: Bundle? = null) {
            commitDialog(fragment.childFragmentManager, title, description, requestKey, extraAction, acceptButtonText, extraExtras)
        }

        // Added to the activity's manager, the dialog has no parent fragment, so only the activity
        // can receive the result.
        fun showFromActivity(activity: FragmentActivity, title: String, description: String, requestKey: String, extraAction: String? = null, acceptButtonText: String? = null, extraExtras: Bundle? = null) {
            commitDialog(activity.supportFragmentManager, title, description, requestKey, extraAction, acceptButtonText, extraExtras)
        }

        // The forms the screens call.
        fun show(fragment: Fragment, title: String, message: String, requestKey: String, extraAction: String? = null, acceptButtonText: String? = null, extraExtras: Bundle? = null) =
            showFromFragment(fragment, title, message, requestKey, extraAction, acceptButtonText, extraExtras)

        fun show(activity: FragmentActivity, title: String, message: String, requestKey: String, extraAction: String? = null, acceptButtonText: String? = null, extraExtras: Bundle? = null) =
            showFromActivity(activity, title, message, requestKey, extraAction, acceptButtonText, extraExtras)

        // Always fragment-hosted, with no extra action, the default accept text and no extras.
        fun showWarningDialog(fragment: Fragment, title: String, description: String, requestKey: String) =
            showFromFragment(fragment, title, description, requestKey)
    }

    /**
     * The binding is built from the root view, so it can be read only once the view exists, as in
     * onViewCreated.
     */
    private val binding by viewBinding({ fragment: Fragment -> ButtonBarBinding.bind(fragment.requireView()) }, emptyVbCallback())

    /**
     * If neither the parent fragment nor the activity implements the listener, no result is sent,
     * but the dialog is still dismissed.
     */
    private fun onAcceptClicked(dialog: ConfirmDialogFragment, view: View) {
        val container = dialog.parentFragment
        val hostActivity = dialog.activity
        when {
            container is DialogResultListener -> { container.onResult(dialog.requestKey, DialogResultListener.ConfirmReason.ACCEPTED, dialog.extraExtras) } // try fragment listener first
            hostActivity is DialogResultListener -> { hostActivity.onResult(dialog.requestKey, DialogResultListener.ConfirmReason.ACCEPTED, dialog.extraExtras) } // secondarily check for activity listener
        }
        dialog.dismiss()
    }

    private fun setupAcceptButton(button: Button) {
        val buttonText = arguments?.getString("extra_accept_button_text")
        // A missing or blank text keeps the layout's default label, e.g. "  " leaves it unchanged.
        buttonText?.takeUnless { it.isBlank() }?.let { button.text = it }
        button.setOnClickListener { view -> onAcceptClicked(this, view) }
    }

    /**
     * Same routing and dismissal as onAcceptClicked, reporting ADDITIONAL_ACTION_CLICKED instead.
     */
    private fun onAdditionalActionClicked(dialog: ConfirmDialogFragment, view: View) {
        val container = dialog.parentFragment
        val hostActivity = dialog.activity
        when {
            container is DialogResultListener -> { container.onResult(dialog.requestKey, DialogResultListener.ConfirmReason.ADDITIONAL_ACTION_CLICKED, dialog.extraExtras) } // try fragment listener first
            hostActivity is DialogResultListener -> { hostActivity.onResult(dialog.requestKey, DialogResultListener.ConfirmReason.ADDITIONAL_ACTION_CLICKED, dialog.extraExtras) } // secondarily check for activity listener
        }
        dialog.dismiss()
    }

    /**
     * There is no dismiss call here because a cancelled dialog is already closing; the routing
     * matches the button handlers.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val container = parentFragment
        val hostActivity = activity
        when {
            container is DialogResultListener -> { container.onResult(requestKey, DialogResultListener.ConfirmReason.CANCELLED, extraExtras) } // try fragment listener first
            hostActivity is DialogResultListener -> { hostActivity.onResult(requestKey, DialogResultListener.ConfirmReason.CANCELLED, extraExtras) } // secondarily check for activity listener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Window features have to be requested before the window's content is set, so this runs
        // before super returns the layout view.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        // Applied on each resume so the dialog spans the screen width and is only as tall as its
        // content; the !! calls throw if the fragment is shown without a dialog.
        val params = dialog!!.window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window!!.attributes = params
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.titleText.text = arguments?.getString("title")
        binding.messageText.text = arguments?.getString("description")

        // The cancel button is shown and turned into the extra action only when extra_action is
        // non-blank; otherwise it keeps the layout's visibility and gets no listener.
        arguments?.getString("extra_action")?.takeUnless { it.isBlank() }?.let {
            binding.cancelButton.apply {
                text = it
                visibility = View.VISIBLE
                setOnClickListener { view -> onAdditionalActionClicked(this@ConfirmDialogFragment, view) }
            }
        }

        setupAcceptButton(binding.confirmButton)
    }

    /**
     * Throws if the arguments or the request_key entry are missing; the factory always sets both.
     */
    private val requestKey: String
        get() = requireNotNull(requireArguments().getString("request_key"))

    /**
     * Null when the caller passed no extras.
     */
    private val extraExtras: Bundle?
        get() = arguments?.getBundle("extra_external_extras")
}
