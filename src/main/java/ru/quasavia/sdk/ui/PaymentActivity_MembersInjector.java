package ru.quasavia.sdk.ui;

import M7.a_2;

import ru.quasavia.sdk.api.QuasaviaApi;

/**
 * Injects the API into PaymentActivity, fetching it from the provider at injection time rather
 * than at construction.
 */
public final class PaymentActivity_MembersInjector implements a_2<PaymentActivity> {
    private final y8.a_2<QuasaviaApi> apiProvider;

    @Override
    public void injectMembers(PaymentActivity paymentActivity) {
        injectApi(paymentActivity, this.apiProvider.get());
    }

    public PaymentActivity_MembersInjector(y8.a_2<QuasaviaApi> provider) {
        this.apiProvider = provider;
    }

    public static a_2<PaymentActivity> create(y8.a_2<QuasaviaApi> provider) {
        return new PaymentActivity_MembersInjector(provider);
    }

    /**
     * Writes the field directly, so api must stay non-private and accessible from this package.
     */
    public static void injectApi(PaymentActivity paymentActivity, QuasaviaApi quasaviaApi) {
        paymentActivity.api = quasaviaApi;
    }
}
