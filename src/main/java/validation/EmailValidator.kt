/*
 * Validates e-mail syntax with the platform's address pattern. The optional context is accepted
 * but never read.
 */
package validation

import android.content.Context
import android.util.Patterns

/**
 * Checks the form of an e-mail address (Android's address pattern); it does not check that the
 * mailbox exists.
 */
class EmailValidator(@Suppress("UNUSED_PARAMETER") context: Context? = null) {
    /**
     * matches() needs the whole string to fit the pattern, so trailing text after an address
     * fails.
     */
    fun isValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
