package app.terms

import androidx.annotation.StringRes

/**
 * A message for a dialog: its title and text as string resources.
 */
data class UiMessage(@StringRes val title: Int, @StringRes val message: Int)
