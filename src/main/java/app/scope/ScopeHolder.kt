package app.scope

import app.container.DiContainer
import app.injection.InjectionScope
import app.parameters.Parameters
import app.parameters.emptyParameters

class ScopeHolder(
    val koin: DiContainer,
    val scope: InjectionScope,
    private val extrasFactory: (() -> Parameters?)? = null,
) {
    /**
     * Falls back to empty parameters both when no factory is given and when the factory returns
     * null, so extras is never null.
     */
    val extras: Parameters = extrasFactory?.invoke()
        ?: emptyParameters()
}
