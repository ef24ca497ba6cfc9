/*
 * Defines an operation run in one of six fixed directions, each backed by an Int, along with a
 * separate no-argument matcher contract.
 */
package ui

interface Direction {

    /**
     * Performs an operation in the given [direction] using [block].
     */
    fun perform(direction: DirectionValues, block: (Any?) -> Any?): Any?

    interface Matcher {
        fun matches(): Boolean
    }

    @JvmInline
    value class DirectionValues(private val value: Int) {
        companion object {
            val In = DirectionValues(1)
            val Out = DirectionValues(2)
            val Left = DirectionValues(3)
            val Right = DirectionValues(4)
            val Up = DirectionValues(5)
            val Down = DirectionValues(6)
        }
    }
}
