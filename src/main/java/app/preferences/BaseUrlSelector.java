/*
 * Picks the server base URL in three tiers and logs the tier it used. A non-blank override stored
 * in preferences wins. Otherwise a missing or blank country code falls back to the remote-config
 * default. Otherwise the country code is looked up in the country registry.
 */
package app.preferences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import timber.log.Timber;

public final class BaseUrlSelector {
    private AppPreferences prefs;

    public BaseUrlSelector(AppPreferences appPreferences) {
        Intrinsics.checkNotNullParameter(appPreferences, "prefs");
        this.prefs = appPreferences;
    }

    public final String getBaseUrl() {
        String overriddenServerBaseUrl = this.prefs.getOverriddenServerBaseUrl();
        // A whitespace-only override such as "  " counts as unset and falls through to the country
        // check.
        if (overriddenServerBaseUrl != null && !StringsKt.isBlank(overriddenServerBaseUrl)) {
            Timber.Forest.i("Selecting base URL from preferences, result: " + overriddenServerBaseUrl);
            return overriddenServerBaseUrl;
        }
        String countryCode = this.prefs.getCountryCode();
        if (countryCode == null || StringsKt.isBlank(countryCode)) {
            String defaultServerBaseUrl = RemoteConfigValues.INSTANCE.getDefaultServerBaseUrl();
            Timber.Forest.i("Selecting base URL from remote config, result: " + defaultServerBaseUrl);
            return defaultServerBaseUrl;
        }
        // Reached only with a non-blank country code; the registry result is returned as is, with
        // no blank or null check here.
        String findServerCountry = CountryRegistry.INSTANCE.findServerCountry(countryCode);
        Timber.Forest.i("Selecting base URL for country " + countryCode + ", result: " + findServerCountry);
        return findServerCountry;
    }
}
