/*
 * Runs the camera capture flow: takeAction asks for the CAMERA permission, a grant creates a
 * temporary JPEG in the app's external Pictures directory and opens the system camera on that
 * file's URI, and a successful shot hands the file to the host. The temp file path is the only
 * state shared between launching the camera and handling its result. It is therefore written to
 * and read back from the saved-state Bundle, so a result that arrives after the activity is
 * recreated still finds the file.
 */
package app.photoinput

import app.logging.AppLogger
import app.preferences.FileUriProvider

import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

import java.io.File
import java.io.IOException

import kotlin.properties.Delegates

internal class CameraCaptureHandler(private val host: CameraHost, fragment: Fragment) : SavedLongState() {

    /**
     * Path of the file the camera was told to write into; it stays null until launchCamera manages
     * to create a file.
     */
    private var filePath: String? = null
    private var requestPermissionLauncher: ActivityResultLauncher<String> by Delegates.notNull()
    private var takePictureLauncher: ActivityResultLauncher<Uri> by Delegates.notNull()

    override fun getKeyPrefix() = sourceName

    override fun restoreState(savedInstanceState: Bundle) {
        super.restoreState(savedInstanceState)
        filePath = savedInstanceState.getString(FILE_PATH_KEY)
    }

    override fun saveState(out: Bundle) {
        super.saveState(out)
        out.putString(FILE_PATH_KEY, filePath)
    }

    /**
     * Both launchers are registered in the constructor because the AndroidX result API only
     * accepts registration before the fragment is started.
     */
    init {
        requestPermissionLauncher = fragment.registerForActivityResult(ActivityResultContracts.RequestPermission()) { result ->
            onPermissionResult(this, result)
        }
        takePictureLauncher = fragment.registerForActivityResult(ActivityResultContracts.TakePicture()) { result ->
            onTakePictureResult(this, result)
        }
    }

    private fun createImageFile(context: Context): File? {
        var result: File? = null

        try {
            // createTempFile puts a random part between the prefix and the suffix, so each launch
            // gets a fresh file; if getExternalFilesDir returns null, createTempFile uses the
            // default temp directory instead.
            result = File.createTempFile("IMG_", ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
        } catch (e: IOException) {
            AppLogger.error(e)
        }
        return result
    }

    override fun takeAction(value: Long) {
        super.takeAction(value)
        AppLogger.info("Take action requested, data: $value")
        requestPermissionLauncher.launch(Manifest.permission.CAMERA)
    }

    private fun deliverResult() {
        val path = filePath

        // A null or blank path means no file was recorded in this instance or its restored state,
        // so the host is told the capture came back empty.
        if (path.isNullOrBlank()) {
            host.onEmptyCapture()

            AppLogger.error(IllegalStateException("Something went wrong! File path = $path"))
        } else {
            AppLogger.info("Returning success result")
            host.saveCapturedImage(File(path), savedValue)
        }
    }

    private fun launchCamera() {
        // If the host has no context, nothing is launched and the host is not notified.
        host.context?.let { context ->
            val tempFile = createImageFile(context)

            if (tempFile == null) {
                AppLogger.warn("Unable to create temp file")
                host.onEmptyCapture()
            } else {
                // The path is stored before the camera starts so that deliverResult can locate the
                // file afterwards, even after a state save and restore.
                filePath = tempFile.path
                val tempFileUri = FileUriProvider.INSTANCE.getFileUri(tempFile, context)

                takePictureLauncher.launch(tempFileUri)
            }
        }
    }

    companion object {

        /**
         * The key is built from the class name, giving CameraCaptureHandler_file_path.
         */
        private val FILE_PATH_KEY = "${CameraCaptureHandler::class.java.simpleName}_file_path"

        /**
         * The callbacks receive the handler explicitly; a false result means no picture was saved,
         * so nothing is delivered and the host is not called.
         */
        private fun onTakePictureResult(handler: CameraCaptureHandler, result: Boolean) {
            AppLogger.info("Take result, is success: $result")

            if (result) {
                handler.deliverResult()
            }
        }

        /**
         * A denied permission ends the flow without any host callback.
         */
        private fun onPermissionResult(handler: CameraCaptureHandler, result: Boolean) {
            AppLogger.info("Request permission result, is granted: $result")

            if (result) {
                handler.launchCamera()
            }
        }
    }

    private val sourceName = "Camera"

}
