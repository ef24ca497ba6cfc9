package ru.quasavia.sdk.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stand-in for the Quasavia payment SDK's user-agent interceptor, which no registry serves. It
 * passes every request on unchanged.
 */
public final class UserAgentInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
