/*
 * Persists the chosen theme in the default shared preferences under its enum name and reads it
 * back, falling back to SYSTEM when nothing, a blank value or an unrecognised value is stored.
 */
package app.preferences

import android.content.Context
import androidx.core.content.edit
import androidx.preference.PreferenceManager

class ThemeStore(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    fun getTheme(): AppTheme {
        val stored = prefs.getString("app_theme_preference", null)
        return if (stored.isNullOrBlank()) {
            AppTheme.SYSTEM
        } else {
            AppTheme.fromValue(stored) ?: AppTheme.SYSTEM
        }
    }

    fun setTheme(theme: AppTheme) {
        prefs.edit { putString("app_theme_preference", theme.name) }
    }
}
