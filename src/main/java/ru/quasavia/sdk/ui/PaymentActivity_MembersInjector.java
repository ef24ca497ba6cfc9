/*
 * Dagger members injector for PaymentActivity. injectMembers takes a QuasaviaApi from the provider
 * and writes it into the activity's api field through the static injectApi.
 */
package ru.quasavia.sdk.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.quasavia.sdk.api.QuasaviaApi;

public final class PaymentActivity_MembersInjector implements MembersInjector<PaymentActivity> {
    private final Provider<QuasaviaApi> apiProvider;

    @Override
    public void injectMembers(PaymentActivity paymentActivity) {
        // The provider is asked again on every injection, so whether activities share an instance
        // depends on how that provider is scoped.
        injectApi(paymentActivity, this.apiProvider.get());
    }

    public PaymentActivity_MembersInjector(Provider<QuasaviaApi> provider) {
        this.apiProvider = provider;
    }

    public static MembersInjector<PaymentActivity> create(Provider<QuasaviaApi> provider) {
        return new PaymentActivity_MembersInjector(provider);
    }

    public static void injectApi(PaymentActivity paymentActivity, QuasaviaApi quasaviaApi) {
        paymentActivity.api = quasaviaApi;
    }
}
