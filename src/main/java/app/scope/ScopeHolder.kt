/*
 * Pairs a Koin instance with a scope and extras built once at construction, empty when the factory
 * is absent or returns null.
 */
package app.scope

import org.koin.core.Koin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.emptyParametersHolder
import org.koin.core.scope.Scope

class ScopeHolder(
    val koin: Koin,
    val scope: Scope,
    private val extrasFactory: (() -> ParametersHolder?)? = null,
) {
    val extras: ParametersHolder = extrasFactory?.invoke()
        ?: emptyParametersHolder()
}
