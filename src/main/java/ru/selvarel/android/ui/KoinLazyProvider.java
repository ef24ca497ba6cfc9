/*
 * Zero-argument function that looks up AnalyticsEvents in the Koin root scope for the given
 * component. BaseFormFragment wraps it in a lazy so the lookup runs when analytics are first
 * needed.
 */
package ru.selvarel.android.ui;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.analytics.AnalyticsEvents;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;

public final class KoinLazyProvider extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    /**
     * The qualifier and parameter function are passed to the scope lookup as given;
     * BaseFormFragment passes null for both.
     */
    final org.koin.core.qualifier.Qualifier params;
    final Function0 function;

    public KoinLazyProvider(ComponentCallbacks callbacks, org.koin.core.qualifier.Qualifier params, Function0 function) {
        super(0);
        this.callbacks = callbacks;
        this.params = params;
        this.function = function;
    }

    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        org.koin.core.qualifier.Qualifier paramsHolder = this.params;
        Function0 function0 = this.function;
        // Always resolves AnalyticsEvents, whatever type the caller expects from the lazy.
        return Fa.a_2.a(componentCallbacks).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(AnalyticsEvents.class), paramsHolder, function0);
    }
}
