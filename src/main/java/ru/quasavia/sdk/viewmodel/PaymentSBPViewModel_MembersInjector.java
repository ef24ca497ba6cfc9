/*
 * Dagger members injector for PaymentSBPViewModel. injectMembers gets a QuasaviaApi from the held
 * provider and passes it to injectApi, which assigns the view model's api field.
 */
package ru.quasavia.sdk.viewmodel;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.quasavia.sdk.api.QuasaviaApi;

public final class PaymentSBPViewModel_MembersInjector implements MembersInjector<PaymentSBPViewModel> {
    private final Provider<QuasaviaApi> apiProvider;

    @Override
    public void injectMembers(PaymentSBPViewModel paymentSBPViewModel) {
        injectApi(paymentSBPViewModel, this.apiProvider.get());
    }

    public PaymentSBPViewModel_MembersInjector(Provider<QuasaviaApi> provider) {
        this.apiProvider = provider;
    }

    public static MembersInjector<PaymentSBPViewModel> create(Provider<QuasaviaApi> provider) {
        return new PaymentSBPViewModel_MembersInjector(provider);
    }

    /**
     * Can be called directly with any instance, bypassing the provider. It only assigns the field
     * and does no null check.
     */
    public static void injectApi(PaymentSBPViewModel paymentSBPViewModel, QuasaviaApi quasaviaApi) {
        paymentSBPViewModel.api = quasaviaApi;
    }
}
