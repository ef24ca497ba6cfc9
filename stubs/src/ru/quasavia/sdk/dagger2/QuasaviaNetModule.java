package ru.quasavia.sdk.dagger2;

import ru.quasavia.sdk.api.UserAgentInterceptor;

/**
 * Stand-in for the Quasavia payment SDK's network module, which no registry serves; it provides
 * what the SDK's generated factory in the app's tree asks for.
 */
public class QuasaviaNetModule {
    public UserAgentInterceptor providesUserAgentInterceptor() {
        return new UserAgentInterceptor();
    }
}
