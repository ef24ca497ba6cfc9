package ru.quasavia.sdk.viewmodel;

import M7.a_2;

import ru.quasavia.sdk.api.QuasaviaApi;

/**
 * Injects the API into the SBP view model, taking a fresh value from the provider on every
 * injectMembers call.
 */
public final class PaymentSBPViewModel_MembersInjector implements a_2<PaymentSBPViewModel> {
    private final y8.a_2<QuasaviaApi> apiProvider;

    @Override
    public void injectMembers(PaymentSBPViewModel paymentSBPViewModel) {
        injectApi(paymentSBPViewModel, this.apiProvider.get());
    }

    public PaymentSBPViewModel_MembersInjector(y8.a_2<QuasaviaApi> provider) {
        this.apiProvider = provider;
    }

    public static a_2<PaymentSBPViewModel> create(y8.a_2<QuasaviaApi> provider) {
        return new PaymentSBPViewModel_MembersInjector(provider);
    }

    /**
     * Assigns the field directly; api has to remain accessible from this package for this to
     * compile.
     */
    public static void injectApi(PaymentSBPViewModel paymentSBPViewModel, QuasaviaApi quasaviaApi) {
        paymentSBPViewModel.api = quasaviaApi;
    }
}
