package app.terms

import androidx.annotation.StringRes

/**
 * A message for a dialog: its title and text as string resources.
 */
data class UiMessage(@StringRes val messageTitle: Int, @StringRes val messageText: Int) {
    /** The title, as the screens read it. */
    val title: Int get() = messageTitle

    /** The text, as the screens read it. */
    val message: Int get() = messageText
}
