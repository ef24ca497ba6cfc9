/*
 * Picks the photo source on each takeAction call from the mode stored in PhotoModeStore and
 * forwards the value to the camera or gallery handler. Save and restore are passed to both
 * handlers in the same order. In ASK_EVERY_TIME mode on a device with a camera, a bottom-sheet
 * chooser opens and its answer returns through a fragment result listener. Picking the camera may
 * first show a one-time dialog that offers to save CAMERA as the default mode. Every branch logs
 * an analytics event before it acts.
 */
package app.photoinput

import app.analytics.AnalyticsEvents
import app.photoinput.CameraMethodChooserDialog.PickMethod
import app.preferences.AndroidVersions
import app.preferences.AppPreferencesHolder
import app.preferences.DialogBuilders

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.preference.PreferenceManager
import ru.selvarel.android.R

/**
 * `PhotoSourceController` — wybiera źródło zdjęcia według zapisanego trybu
 * i przekazuje obsługę do podrzędnych handlerów:
 *
 *  - `CameraCaptureHandler` dla aparatu,
 *  - `ImageCapture` dla galerii,
 *  - chooser-picker (via `setFragmentResultListener` id
 *    `take_picture_method_result_key` → `bundle["take_picture_method_result"]`)
 *    dla `ASK_EVERY_TIME`.
 */
class PhotoSourceController(
    private val host: CameraHost,
    private val fragment: Fragment
) : SavedStateContract {

    /**
     * Both handlers are built together with the controller because their constructors register
     * result launchers with the fragment, which cannot be done later in its lifecycle.
     */
    private val cameraHandler: SavedStateContract = CameraCaptureHandler(host, fragment)
    private val galleryHandler: SavedStateContract = ImageCapture(host, fragment)

    override fun restoreState(savedInstanceState: Bundle) {
        cameraHandler.restoreState(savedInstanceState)
        galleryHandler.restoreState(savedInstanceState)
    }

    override fun saveState(out: Bundle) {
        cameraHandler.saveState(out)
        galleryHandler.saveState(out)
    }

    override fun takeAction(value: Long) {
        // Without a context the call is dropped, and no analytics event is logged.
        val context = host.context ?: return
        val modeStore = PhotoModeStore(context)
        val analytics = host.analyticsEvents
        val fromClick = host.screenName

        // The last analytics argument names the path actually taken, so ASK_EVERY_TIME logs
        // "gallery" on a device without a camera.
        when (val mode = modeStore.getMode()) {
            PhotoAddMode.CAMERA -> {
                analytics.logSetPhotoAction(fromClick, mode.name.lowercase(), "camera")
                startCamera(context, value)
            }

            PhotoAddMode.GALLERY -> {
                analytics.logSetPhotoAction(fromClick, mode.name.lowercase(), "gallery")
                startGallery(value)
            }

            PhotoAddMode.ASK_EVERY_TIME -> {
                // On a device with no camera the chooser would offer a dead option, so the gallery
                // opens directly.
                if (AppPreferencesHolder.hasSystemFeature(context, PackageManager.FEATURE_CAMERA_ANY)) {
                    analytics.logSetPhotoAction(fromClick, mode.name.lowercase(), "chooser")
                    showMethodChooser(value, analytics, fromClick)
                } else {
                    analytics.logSetPhotoAction(fromClick, mode.name.lowercase(), "gallery")
                    startGallery(value)
                }
            }
        }
    }

    private fun setCameraMode(context: Context) {
        PhotoModeStore(context).setMode(PhotoAddMode.CAMERA)
    }

    private fun showChooserDialog(value: Long) {
        val activity = fragment.activity ?: return

        // Once the dialog has been shown, the camera starts right away
        if (!isChooserSkipped(activity)) {
            startCamera(activity, value)
        } else {
            val from = host.screenName
            val analytics = host.analyticsEvents

            // The dialog asks whether to save CAMERA as the default mode. Because it is not
            // cancelable, only a button can close it, and every dismissal starts the camera and
            // sets remember_camera_choice_was_shown, so later camera picks skip this dialog.
            DialogBuilders.INSTANCE.createAlertBuilder(activity)
                .setTitle(R.string.app_info_dialog_remember_camera_choice_title)
                .setMessage(R.string.app_info_dialog_remember_camera_choice_desc)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    setCameraMode(activity)
                    analytics.logRememberCameraChoiceAgreeAction(from)
                }
                .setNegativeButton(R.string.app_info_dialog_remember_camera_choice_cancel) { _, _ ->
                    analytics.logRememberCameraChoiceDoNotRememberAction(from)
                }
                .setOnDismissListener {
                    startCamera(activity, value)
                    rememberCameraChoice(activity)
                }
                .setCancelable(false)
                .show()
            analytics.logRememberCameraChoiceView(from)
        }
    }

    private fun isChooserSkipped(context: Context): Boolean {
        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

        // Returns true while the flag is missing or false, that is, until the remember-choice
        // dialog has been dismissed once.
        return prefs.getBoolean("remember_camera_choice_was_shown", false).not()
    }

    private fun rememberCameraChoice(context: Context) {
        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

        prefs.edit { putBoolean("remember_camera_choice_was_shown", true) }
    }

    private fun showMethodChooser(value: Long, analytics: AnalyticsEvents, fromClick: String) {
        // The listener is registered before the sheet is added, so the result cannot arrive
        // unheard. It listens on this fragment's parentFragmentManager, the same manager the sheet
        // is added to, and registering again replaces the earlier listener for this key.
        fragment.setFragmentResultListener("take_picture_method_result_key") { _, bundle ->
            val result = if (AndroidVersions.INSTANCE.isAndroid13OrLater()) {
                bundle.getSerializable("take_picture_method_result", PickMethod::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("take_picture_method_result")
            }

            // The safe cast turns a missing or foreign value into null, which then throws in the
            // else branch.
            when (val method = result as? PickMethod) {
                PickMethod.CAMERA -> {
                    analytics.logSetPhotoChooserCameraClickedAction(fromClick)
                    showChooserDialog(value)
                }

                PickMethod.GALLERY -> {
                    analytics.logSetPhotoChooserGalleryClickedAction(fromClick)
                    startGallery(value)
                }

                else -> throw IllegalStateException("Unknown method result: $method")
            }
        }
        @Suppress("UsePropertyAccessSyntax")
        CameraMethodChooserDialog()
            .also { dialog ->
                fragment.parentFragmentManager
                    .beginTransaction()
                    .add(dialog, "take_picture_method_chooser")
                    .commit()
            }
        analytics.logSetPhotoChooserViewOpened(fromClick)
    }

    private fun startCamera(context: Context, value: Long) {
        val prefs = AppPreferencesHolder

        // CAMERA mode reaches this point without the camera-feature check done for ASK_EVERY_TIME,
        // so a device without a camera gets a toast and falls back to the gallery.
        if (prefs.hasSystemFeature(context, PackageManager.FEATURE_CAMERA_ANY)) {
            cameraHandler.takeAction(value)
        } else {
            prefs.showToast(context, R.string.app_info_error_no_camera)
            startGallery(value)
        }
    }

    private fun startGallery(value: Long) {
        galleryHandler.takeAction(value)
    }

    companion object

}
