package ru.quasavia.sdk.viewmodel;

import M7.a_2;

import ru.quasavia.sdk.api.QuasaviaApi;

/**
 * Injects the API into the Tinkoffpay view model, resolving the provider each time injectMembers
 * runs rather than caching one instance.
 */
public final class PaymentTinkoffPayViewModel_MembersInjector implements a_2<PaymentTinkoffPayViewModel> {
    private final y8.a_2<QuasaviaApi> apiProvider;

    @Override
    public void injectMembers(PaymentTinkoffPayViewModel paymentTinkoffPayViewModel) {
        injectApi(paymentTinkoffPayViewModel, this.apiProvider.get());
    }

    public PaymentTinkoffPayViewModel_MembersInjector(y8.a_2<QuasaviaApi> provider) {
        this.apiProvider = provider;
    }

    public static a_2<PaymentTinkoffPayViewModel> create(y8.a_2<QuasaviaApi> provider) {
        return new PaymentTinkoffPayViewModel_MembersInjector(provider);
    }

    /**
     * Direct field assignment, so the view model's api field must stay visible within this
     * package.
     */
    public static void injectApi(PaymentTinkoffPayViewModel paymentTinkoffPayViewModel, QuasaviaApi quasaviaApi) {
        paymentTinkoffPayViewModel.api = quasaviaApi;
    }
}
