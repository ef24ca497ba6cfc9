/*
 * Resolves a ScannerViewModel from Koin's root scope, reached through the given
 * ComponentCallbacks, and returns it typed as Any?.
 */
package ru.selvarel.android.ui

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import scanner.ScannerViewModel

class KoinResolveLambda(
    private val callbacks: ComponentCallbacks,
    private val params: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    /**
     * The qualifier held in params and the parameter definition are passed through unchanged.
     * Reading rootScope needs the KoinInternalApi opt-in.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): Any? = callbacks.getKoin().scopeRegistry.rootScope.get<Any>(ScannerViewModel::class, params, parameters)
}
