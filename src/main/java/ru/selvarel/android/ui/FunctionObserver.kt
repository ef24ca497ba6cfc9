/*
 * Adapts a one-argument Kotlin function into an Observer and passes each changed value straight to
 * it.
 */
package ru.selvarel.android.ui

import androidx.lifecycle.Observer

internal class FunctionObserver<T>(
    private val function: Function1<T, Unit>,
) : kotlin.jvm.internal.FunctionAdapter, Observer<T> {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(t: T) {
        function(t)
    }

    /**
     * Equality and hashCode both go through the wrapped function, so two adapters around the same
     * function compare equal and hash alike.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> &&
                other is kotlin.jvm.internal.FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
