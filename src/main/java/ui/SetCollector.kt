/*
 * Defines a collector that receives whole `SetCollection` batches and compares items in pairs.
 * `SetCollection` wraps a mutable set as a `MutableCollection`, so set rules hold: adding a
 * duplicate returns false and leaves the size unchanged. Most changes pass straight to the backing
 * set. `addAll` and `removeIf` always throw `UnsupportedOperationException`, so items must be
 * added one at a time through `add`.
 */
package ui

import java.util.function.Predicate

interface SetCollector {
    fun accept(newItem: SetCollection)

    class SetCollection(
        private val backingSet: MutableSet<Any?> = mutableSetOf()
    ) : MutableCollection<Any?> {

        override val size: Int
            get() = backingSet.size

        override fun isEmpty(): Boolean = backingSet.isEmpty()

        override fun iterator(): MutableIterator<Any?> = backingSet.iterator()

        override fun containsAll(elements: Collection<Any?>): Boolean = backingSet.containsAll(elements)

        fun addItem(item: Any?):Boolean = backingSet.add(item)

        override fun add(element: Any?): Boolean = addItem(element)

        override fun addAll(elements: Collection<Any?>): Boolean = throw UnsupportedOperationException("Operation is not supported for read-only collection")

        override fun remove(element: Any?): Boolean = backingSet.remove(element)

        override fun removeAll(elements: Collection<Any?>): Boolean = backingSet.removeAll(elements)

        override fun retainAll(elements: Collection<Any?>): Boolean = backingSet.retainAll(elements)

        override fun clear() = backingSet.clear()

        override fun contains(element: Any?): Boolean = backingSet.contains(element)

        override fun removeIf(filter: Predicate<in Any?>): Boolean = throw UnsupportedOperationException("Operation is not supported for read-only collection")

    }

    fun matches(item1: Any?, item2: Any?): Boolean
}
