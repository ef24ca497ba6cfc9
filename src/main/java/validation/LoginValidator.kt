/*
 * Validates logins against one fixed regex, and validate gives exactly the same answer as isValid.
 */
package validation

import android.content.Context

/**
 * Checks that a login holds only Latin letters, digits and the characters . _ - @.
 * Length and spaces are checked by the callers before this.
 */
class LoginValidator(@Suppress("UNUSED_PARAMETER") context: Context) {
    fun isValid(login: String): Boolean = LOGIN_PATTERN.matches(login)

    fun validate(login: String): Boolean = isValid(login)

    private companion object {
        // The pattern is anchored and uses +, so an empty login fails. For example, "a.b@c"
        // passes, and "a b" fails on the space.
        val LOGIN_PATTERN = Regex("^[A-Za-z0-9._@-]+$")
    }
}
