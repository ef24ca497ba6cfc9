package app.preferences;

import kotlin.text.StringsKt;

public final class BaseUrlSelector {
    private AppPreferences prefs;

    public BaseUrlSelector(AppPreferences appPreferences) {
        N8.o.f(appPreferences, "prefs");
        this.prefs = appPreferences;
    }

    /**
     * Order of precedence: a non-blank override, then the remote default when there is no country
     * code, then the country registry.
     */
    public final String getBaseUrl() {
        String overriddenServerBaseUrl = this.prefs.getOverriddenServerBaseUrl();
        if (overriddenServerBaseUrl != null && !StringsKt.a0(overriddenServerBaseUrl)) {
            fc.a_2.a.h("Selecting base URL from preferences, result: " + overriddenServerBaseUrl);
            return overriddenServerBaseUrl;
        }
        String countryCode = this.prefs.getCountryCode();
        if (countryCode == null || StringsKt.a0(countryCode)) {
            String defaultServerBaseUrl = RemoteConfigValues.INSTANCE.getDefaultServerBaseUrl();
            fc.a_2.a.h("Selecting base URL from remote config, result: " + defaultServerBaseUrl);
            return defaultServerBaseUrl;
        }
        String findServerCountry = CountryRegistry.INSTANCE.findServerCountry(countryCode);
        fc.a_2.a.h("Selecting base URL for country " + countryCode + ", result: " + findServerCountry);
        return findServerCountry;
    }
}
