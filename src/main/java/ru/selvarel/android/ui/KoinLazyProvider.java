package ru.selvarel.android.ui;

import N8.Lambda;
import N8.Reflection;

import app.analytics.AnalyticsEvents;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;

/**
 * Function0 that resolves AnalyticsEvents through the given callbacks, passing params and function
 * on unchanged. BaseFormFragment supplies null for both.
 */
public final class KoinLazyProvider extends Lambda implements Function0 {
    final ComponentCallbacks callbacks;
    final Pa.a_2 params;
    final Function0 function;

    public KoinLazyProvider(ComponentCallbacks callbacks, Pa.a_2 params, Function0 function) {
        super(0);
        this.callbacks = callbacks;
        this.params = params;
        this.function = function;
    }

    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        Pa.a_2 paramsHolder = this.params;
        Function0 function0 = this.function;
        return Fa.a_2.a(componentCallbacks).e().i().e(Reflection.b(AnalyticsEvents.class), paramsHolder, function0);
    }
}
