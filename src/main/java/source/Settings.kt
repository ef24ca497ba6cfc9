/*
 * Holds an enabled flag and a count. DEFAULT is disabled with a count of zero.
 */
package source

internal class Settings(
    val isEnabled: Boolean,
    val count: Int
) {
    companion object {
        val DEFAULT: Settings = Settings(false, 0)
    }
}
