package app.preferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import kotlin.text.StringsKt;

import java.util.Set;

public final class RemoteConfigValues {
    public static final RemoteConfigValues INSTANCE = new RemoteConfigValues();

    private RemoteConfigValues() {
    }

    /**
     * The remote long is cast to int, so values beyond the int range wrap around.
     */
    public final int getMinAllowedVersion() {
        return (int) FirebaseRemoteConfig.k().m("app_min_allowed_version");
    }

    public final boolean isInAppUpdate() {
        return FirebaseRemoteConfig.k().j("in_app_update");
    }

    public final int getScannerPrecision() {
        return (int) FirebaseRemoteConfig.k().m("scanner_precision");
    }

    /**
     * A blank value gives an empty set. Otherwise the value is split on commas, and duplicates
     * collapse into one entry.
     */
    public final Set<String> getBlockedEmailDomains() {
        String value = FirebaseRemoteConfig.k().o("blocked_email_domains");
        N8.o.e(value, "getString(...)");
        if (StringsKt.a0(value)) {
            return A8.W_2.d();
        }
        // Parts are not trimmed, so "a.com, b.com" keeps the leading space in " b.com".
        return A8.s_2.W0((Iterable) StringsKt.B0(value, new String[]{","}, false, 0, 6, null));
    }

    public final String getTariffs() {
        String value = FirebaseRemoteConfig.k().o("tariffs");
        N8.o.e(value, "getString(...)");
        return value;
    }

    /**
     * A blank remote value falls back to the built-in URL, so this never returns blank.
     */
    public final String getDefaultServerBaseUrl() {
        String value = FirebaseRemoteConfig.k().o("default_server_base_url");
        N8.o.e(value, "getString(...)");
        return StringsKt.a0(value) ? "https://server.example/app/" : value;
    }

    public final String getCountriesSettings() {
        String value = FirebaseRemoteConfig.k().o("countries_settings");
        N8.o.e(value, "getString(...)");
        return value;
    }

    public final String getTermsOfUseUrl() {
        String value = FirebaseRemoteConfig.k().o("terms_of_use_url");
        N8.o.e(value, "getString(...)");
        return value;
    }

    public final String getPrivacyPolicyUrl() {
        String value = FirebaseRemoteConfig.k().o("privacy_policy_url");
        N8.o.e(value, "getString(...)");
        return value;
    }

    public final boolean isAmplitudeEnabled() {
        return FirebaseRemoteConfig.k().j("amplitude_enabled");
    }

    public final boolean isCountlyEnabled() {
        return FirebaseRemoteConfig.k().j("countly_enabled");
    }
}
