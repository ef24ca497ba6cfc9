package ru.selvarel.android.repository;

import N8.Intrinsics;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Stateless; every createClient call builds a new client.
 */
public final class HttpClientProvider {
    public static final HttpClientProvider instance = new HttpClientProvider();

    private HttpClientProvider() {
    }

    public final OkHttpClient createClient(Context context, Function0 actualCallback) {
        Intrinsics.f(context, "context");
        Intrinsics.f(actualCallback, "actualCallback");
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Application interceptors run in the order they are added, so each one sees the request
        // as changed by those before it. The logging interceptor is added last.
        builder.addInterceptor(Api.Interceptors.instance.createInterceptor());
        builder.addInterceptor(new Api.Interceptors.RequestInterceptor());
        builder.addInterceptor(new Api.Interceptors.LocaleQueryInterceptor(context));
        builder.addInterceptor(new Api.Interceptors.ContextInterceptor(context));
        builder.addInterceptor(new Api.Interceptors.ActualCallbackInterceptor(actualCallback));
        // Read and write time out after 30 seconds. The connect timeout keeps the builder default.
        final TimeUnit unit = TimeUnit.SECONDS;
        final long timeoutSeconds = 30L;
        builder.readTimeout(timeoutSeconds, unit);
        builder.writeTimeout(timeoutSeconds, unit);
        final var interceptor = new HttpLoggingInterceptor();
        // Level NONE logs nothing. Raising it would log requests only after all the other
        // interceptors have run.
        interceptor.level(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(interceptor);
        return builder.build();
    }
}
