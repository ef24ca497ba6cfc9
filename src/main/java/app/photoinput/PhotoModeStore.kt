/*
 * Reads and writes the photo-add mode in the default shared preferences under
 * how_to_add_photos_preference, storing the enum's name.
 */
package app.photoinput

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit
import androidx.preference.PreferenceManager

internal class PhotoModeStore(context: Context) {

    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * A missing, blank or unparsable value falls back to ASK_EVERY_TIME, so the result is never
     * null.
     */
    fun getMode(): PhotoAddMode {
        val rawUserChoice = prefs.getString("how_to_add_photos_preference", null)
        var result: PhotoAddMode = PhotoAddMode.ASK_EVERY_TIME

        if (!rawUserChoice.isNullOrBlank()) {
            result = PhotoAddMode.parse(rawUserChoice) ?: PhotoAddMode.ASK_EVERY_TIME
        }
        return result
    }

    fun setMode(mode: PhotoAddMode) {
        prefs.edit { putString("how_to_add_photos_preference", mode.name) }
    }

    companion object
}
