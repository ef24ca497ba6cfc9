/*
 * Singleton of typed reads from the Firebase Remote Config instance, one key per getter. Each call
 * reads the current value afresh, so results follow whatever values are active at that moment.
 * Most string getters return the raw value, blank included; the blocked-domain getter splits a
 * comma list and the base-URL getter substitutes a built-in default.
 */
package app.preferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.LinkedHashSet;
import java.util.Set;

public final class RemoteConfigValues {
    public static final RemoteConfigValues INSTANCE = new RemoteConfigValues();

    private RemoteConfigValues() {
    }

    /**
     * The long is cast to int, keeping only its low 32 bits, so 4294967297 becomes 1; the scanner
     * precision getter casts the same way.
     */
    public final int getMinAllowedVersion() {
        return (int) FirebaseRemoteConfig.getInstance().getLong("app_min_allowed_version");
    }

    public final boolean isInAppUpdate() {
        return FirebaseRemoteConfig.getInstance().getBoolean("in_app_update");
    }

    public final int getScannerPrecision() {
        return (int) FirebaseRemoteConfig.getInstance().getLong("scanner_precision");
    }

    public final Set<String> getBlockedEmailDomains() {
        String value = FirebaseRemoteConfig.getInstance().getString("blocked_email_domains");
        Intrinsics.checkNotNullExpressionValue(value, "getString(...)");
        // A blank or whitespace-only value yields an empty read-only set rather than a set with
        // one blank entry.
        if (StringsKt.isBlank(value)) {
            return SetsKt.emptySet();
        }
        // Parts are trimmed, so "a.com, b.com" gives "a.com" and "b.com".
        Set<String> domains = new LinkedHashSet<>();
        // The set drops duplicates and keeps first-seen order, so "b.com, a.com, b.com" gives
        // b.com then a.com.
        for (String part : StringsKt.split(value, new String[]{","}, false, 0)) {
            domains.add(part.trim());
        }
        return domains;
    }

    public final String getTariffs() {
        String value = FirebaseRemoteConfig.getInstance().getString("tariffs");
        Intrinsics.checkNotNullExpressionValue(value, "getString(...)");
        return value;
    }

    public final String getDefaultServerBaseUrl() {
        String value = FirebaseRemoteConfig.getInstance().getString("default_server_base_url");
        Intrinsics.checkNotNullExpressionValue(value, "getString(...)");
        // Blank or whitespace-only values fall back to the built-in URL, so callers always get a
        // non-blank string.
        return StringsKt.isBlank(value) ? "https://server.example/app/" : value;
    }

    public final String getCountriesSettings() {
        String value = FirebaseRemoteConfig.getInstance().getString("countries_settings");
        Intrinsics.checkNotNullExpressionValue(value, "getString(...)");
        return value;
    }

    public final String getTermsOfUseUrl() {
        String value = FirebaseRemoteConfig.getInstance().getString("terms_of_use_url");
        Intrinsics.checkNotNullExpressionValue(value, "getString(...)");
        return value;
    }

    public final String getPrivacyPolicyUrl() {
        String value = FirebaseRemoteConfig.getInstance().getString("privacy_policy_url");
        Intrinsics.checkNotNullExpressionValue(value, "getString(...)");
        return value;
    }

    public final boolean isAmplitudeEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("amplitude_enabled");
    }

    public final boolean isCountlyEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("countly_enabled");
    }
}
