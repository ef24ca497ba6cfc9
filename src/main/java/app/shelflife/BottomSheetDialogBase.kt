/*
 * Every bottom sheet dialog built on this base opens fully expanded each time it starts, because
 * onStart finds the sheet container above the fragment's root view and sets it to expanded.
 */
package app.shelflife

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BottomSheetDialogBase : BottomSheetDialogFragment() {
    override fun onStart() {
        super.onStart()
        val view: View = requireView()
        val bottomSheet = view.parent as View
        val bottomSheetBehaviour = BottomSheetBehavior.from(bottomSheet)
        bottomSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED)
    }
}
