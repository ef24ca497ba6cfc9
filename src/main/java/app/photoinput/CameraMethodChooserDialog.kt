/*
 * Shows a bottom sheet with camera and gallery buttons. A tap posts the chosen PickMethod as a
 * Serializable enum under take_picture_method_result, with result key
 * take_picture_method_result_key, and then closes the sheet. The caller must register a listener
 * for that key before the sheet is shown.
 */
package app.photoinput

import app.shelflife.BottomSheetDialogBase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import ru.selvarel.android.R

internal class CameraMethodChooserDialog : BottomSheetDialogBase() {

    private fun finishWithResult(methodResult: PickMethod) {
        // Both keys must match those read in PhotoSourceController.showMethodChooser, otherwise
        // the choice is never received.
        setFragmentResult("take_picture_method_result_key", bundleOf("take_picture_method_result" to methodResult))
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_camera_method_chooser, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.take_picture_method_chooser_camera_button).setOnClickListener {
            finishWithResult(PickMethod.CAMERA)
        }
        view.findViewById<View>(R.id.take_picture_method_chooser_gallery_button).setOnClickListener {
            finishWithResult(PickMethod.GALLERY)
        }
    }

    enum class PickMethod {

        CAMERA,
        GALLERY
    }

    companion object

}
