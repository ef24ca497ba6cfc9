/*
 * Shows a dialog that cannot be canceled and holds a progress layout. The companion adds and
 * removes it under a tag built from the host class's name, so removeDialog with the same class
 * finds the dialog that addDialog put there. Both transactions use commitAllowingStateLoss, so
 * they still commit after state has been saved.
 */
package app.shelflife

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.preferences.DialogBuilders.INSTANCE as DialogBuilders
import ru.selvarel.android.R

open class BlockingDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do not close it, so it stays up until removeDialog removes
        // it.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return DialogBuilders.createAlertBuilder(requireActivity())
                .setView(R.layout.shelf_life_progress_dialog)
                .create()
    }

    companion object {
        fun addDialog(fm: FragmentManager, host: Class<*>) {
            fm.beginTransaction()
                    .add(BlockingDialogFragment(), host.name)
                    .commitAllowingStateLoss()
        }

        fun removeDialog(fm: FragmentManager, host: Class<*>) {
            // Does nothing when no fragment carries that tag.
            fm.findFragmentByTag(host.name)?.let {
                fm.beginTransaction()
                        .remove(it)
                        .commitAllowingStateLoss()
            }
        }
    }
}
