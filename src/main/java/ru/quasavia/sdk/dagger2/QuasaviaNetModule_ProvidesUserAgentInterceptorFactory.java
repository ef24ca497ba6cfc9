package ru.quasavia.sdk.dagger2;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.quasavia.sdk.api.UserAgentInterceptor;

/**
 * Supplies the user agent interceptor by delegating to the module, so the factory itself holds no
 * state beyond that module.
 */
public final class QuasaviaNetModule_ProvidesUserAgentInterceptorFactory implements Provider<UserAgentInterceptor> {
    private final QuasaviaNetModule module;

    @Override
    public UserAgentInterceptor get() {
        return providesUserAgentInterceptor(this.module);
    }

    public QuasaviaNetModule_ProvidesUserAgentInterceptorFactory(QuasaviaNetModule quasaviaNetModule) {
        this.module = quasaviaNetModule;
    }

    public static QuasaviaNetModule_ProvidesUserAgentInterceptorFactory create(QuasaviaNetModule quasaviaNetModule) {
        return new QuasaviaNetModule_ProvidesUserAgentInterceptorFactory(quasaviaNetModule);
    }

    /**
     * The module's result is passed through Preconditions.checkNotNullFromProvides before the cast; the value handed out is
     * whatever that call returns, and each call asks the module again.
     */
    public static UserAgentInterceptor providesUserAgentInterceptor(QuasaviaNetModule quasaviaNetModule) {
        return (UserAgentInterceptor) Preconditions.checkNotNullFromProvides(quasaviaNetModule.providesUserAgentInterceptor());
    }
}
