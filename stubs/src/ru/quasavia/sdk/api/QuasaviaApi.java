package ru.quasavia.sdk.api;

/**
 * Stand-in for the Quasavia payment SDK's server API, which no registry serves. Only the type is
 * needed: the SDK's generated injectors in the app's tree hand it to the payment screens.
 */
public interface QuasaviaApi {
}
