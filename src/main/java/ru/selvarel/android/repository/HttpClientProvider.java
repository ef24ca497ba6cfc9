/*
 * Builds the app's OkHttp client: a fixed chain of request interceptors plus 30-second read and
 * write timeouts. Each call through the shared instance creates a new client.
 */
package ru.selvarel.android.repository;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class HttpClientProvider {
    public static final HttpClientProvider instance = new HttpClientProvider();

    private HttpClientProvider() {
    }

    public final OkHttpClient createClient(Context context, Function0 actualCallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(actualCallback, "actualCallback");
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Interceptors run in the order they are added: base URL, auth header, locale query,
        // device info, then the unauthorized handler, which receives actualCallback. The logging
        // interceptor is added last.
        builder.addInterceptor(Api.ApiClient.INSTANCE.getBaseUrlInterceptor());
        builder.addInterceptor(new Api.ApiClient.AuthHeaderInterceptor());
        builder.addInterceptor(new Api.ApiClient.LocaleQueryInterceptor(context));
        builder.addInterceptor(new Api.ApiClient.DeviceInfoInterceptor(context));
        builder.addInterceptor(new Api.ApiClient.UnauthorizedInterceptor(actualCallback));
        final TimeUnit unit = TimeUnit.SECONDS;
        final long timeoutSeconds = 30L;
        builder.readTimeout(timeoutSeconds, unit);
        builder.writeTimeout(timeoutSeconds, unit);
        final var interceptor = new HttpLoggingInterceptor();
        // Level NONE logs nothing, so this interceptor passes requests through unchanged.
        interceptor.level(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(interceptor);
        return builder.build();
    }
}
