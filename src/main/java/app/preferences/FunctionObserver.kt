package app.preferences

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer wrapping a function; equality is based on the wrapped function.
internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
	override fun onChanged(value: Any?) = function(value)
	/**
	 * Observers are equal when they wrap the same function, so an observer can be found again from
	 * that function.
	 */
	override fun equals(other: Any?) = other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
	override fun hashCode() = getFunctionDelegate().hashCode()
	override fun getFunctionDelegate(): Function<*> = function
}
