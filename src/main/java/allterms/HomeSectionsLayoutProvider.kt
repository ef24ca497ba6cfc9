/*
 * Resolves the tab layout by reading the default shared preferences on every call, so a changed
 * setting applies at the next call with no listener.
 */
package allterms

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Reads the home screen's tab layout from the settings list home_screen_tabs_preference.
 */
object HomeSectionsLayoutProvider {
    /**
     * A missing or unknown value gives the sections tab first, then all terms.
     */
    fun layoutFor(context: Context): HomeSectionsLayout {
        val value = PreferenceManager.getDefaultSharedPreferences(context)
            .getString("home_screen_tabs_preference", null)
        return value?.let { HomeSectionsLayout.fromValue(it) } ?: HomeSectionsLayout.SECTIONS_AND_ALL_TERMS
    }
}
