/*
 * Lists the selectable app themes and maps a stored string to one, ignoring case and returning
 * null otherwise.
 */
package app.preferences

import java.util.Locale

enum class AppTheme {
    LIGHT,
    DARK,
    SYSTEM;

    companion object {
        fun fromValue(value: String): AppTheme? =
            when (value.uppercase(Locale.ENGLISH)) {
                "LIGHT" -> LIGHT
                "DARK" -> DARK
                "SYSTEM" -> SYSTEM
                else -> null
            }
    }
}
