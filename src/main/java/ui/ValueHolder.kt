package ui

/**
 * Base class holding a two-argument function.
 */
sealed class ValueHolder(
    val provider: (Any?, Any?) -> Any?,
) {
    /**
     * An empty companion lets extensions be called as ValueHolder members.
     */
    companion object
}
