/*
 * Enumerates three payment provider constants, with no extra fields or behavior.
 */
package app.model;

public enum PaymentProvider {
    GOOGLE_PLAY, APP_STORE, CLOUD_PAYMENTS
}
