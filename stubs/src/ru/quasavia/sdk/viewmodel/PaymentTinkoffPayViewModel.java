package ru.quasavia.sdk.viewmodel;

import ru.quasavia.sdk.api.QuasaviaApi;

/**
 * Stand-in for the Quasavia payment SDK's PaymentTinkoffPayViewModel, which no registry serves. It holds only the api
 * field that the SDK's generated injector in the app's tree writes.
 */
public class PaymentTinkoffPayViewModel {
    QuasaviaApi api;
}
