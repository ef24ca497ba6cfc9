/*
 * Dagger members injector for PaymentTinkoffPayViewModel. It holds a QuasaviaApi provider, and
 * each injectMembers call fetches one value and stores it in the view model's api field via
 * injectApi.
 */
package ru.quasavia.sdk.viewmodel;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.quasavia.sdk.api.QuasaviaApi;

public final class PaymentTinkoffPayViewModel_MembersInjector implements MembersInjector<PaymentTinkoffPayViewModel> {
    private final Provider<QuasaviaApi> apiProvider;

    @Override
    public void injectMembers(PaymentTinkoffPayViewModel paymentTinkoffPayViewModel) {
        // A fresh provider.get call per injection means two view models receive the same instance
        // only if the provider returns one.
        injectApi(paymentTinkoffPayViewModel, this.apiProvider.get());
    }

    public PaymentTinkoffPayViewModel_MembersInjector(Provider<QuasaviaApi> provider) {
        this.apiProvider = provider;
    }

    public static MembersInjector<PaymentTinkoffPayViewModel> create(Provider<QuasaviaApi> provider) {
        return new PaymentTinkoffPayViewModel_MembersInjector(provider);
    }

    public static void injectApi(PaymentTinkoffPayViewModel paymentTinkoffPayViewModel, QuasaviaApi quasaviaApi) {
        // A plain field write with no checks, so a null passed here is stored as is.
        paymentTinkoffPayViewModel.api = quasaviaApi;
    }
}
