/*
 * Launches support contact for one activity: a mail composer addressed to the configured support
 * address, a share sheet carrying a zip of the app's log folder plus a diagnostic text body, and a
 * browser link chosen from the saved country code. The support address is read once in the
 * constructor. The link is resolved lazily on first access and then cached for hasCountry and
 * openUrl. In sendEmail and openUrl, a missing mail or browser app is logged and shown as a short
 * toast instead of propagating.
 */
package app.feedback;

import app.preferences.AppPreferences;
import app.preferences.AppPreferencesHolder;
import app.preferences.AppSettings;
import app.preferences.CountryRegistry;
import app.preferences.FileUriProvider;
import app.preferences.UserInfoProvider;
import app.preferences.ZipArchiver;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import timber.log.Timber;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import ru.selvarel.android.R;

public final class FeedbackHelper {
    private final Activity activity;
    private final Lazy country;
    private final String supportEmail;

    public FeedbackHelper(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.supportEmail = new AppSettings(activity).getSupportEmail();
        // Deferred so that preferences and the registry are read only when hasCountry or openUrl
        // first need the link; the result, null included, is then kept for this helper's lifetime.
        this.country = LazyKt.lazy(() -> country_delegate$lambda$1(this));
    }

    private final String buildEmailBody() {
        UserInfoProvider userInfoProvider = new UserInfoProvider(this.activity);
        String countryCode = new AppPreferences(this.activity).getCountryCode();
        ArrayList arrayList = new ArrayList();
        // Leading blank lines leave room for the user to write above the diagnostic block.
        arrayList.add("\n\n\n\n");
        String string = this.activity.getString(R.string.common_diagnosis_information);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        arrayList.add(string);
        arrayList.add("OS: Android, " + Build.VERSION.RELEASE);
        arrayList.add("Device: " + Build.BRAND + ", " + Build.MODEL);
        arrayList.add("User ID: " + userInfoProvider.getUserIdentifier());
        // The country line is skipped when no code is saved or the code is blank; otherwise the
        // code is shown as a country name in the device locale, e.g. "DE" becomes "Germany" under
        // an English locale.
        if (countryCode != null && !StringsKt.isBlank(countryCode)) {
            arrayList.add("Country: " + new Locale("", countryCode).getDisplayCountry());
        }
        // Standard-time short name of the default zone: false excludes daylight time and style 0
        // is TimeZone.SHORT.
        arrayList.add("Time Zone: " + TimeZone.getDefault().getDisplayName(false, 0));
        AppPreferencesHolder uiExtensionsKt = AppPreferencesHolder.INSTANCE;
        String displayLanguage = Locale.getDefault().getDisplayLanguage();
        Intrinsics.checkNotNullExpressionValue(displayLanguage, "getDisplayLanguage(...)");
        arrayList.add("Language: " + uiExtensionsKt.capitalizeLocalized(displayLanguage, this.activity));
        // Joins with newlines and no prefix or suffix; limit -1 disables truncation, so the "..."
        // marker never appears.
        return CollectionsKt.joinToString(arrayList, "\n", "", "", -1, "...", null);
    }

    private final String getCountry() {
        return (String) this.country.getValue();
    }

    /**
     * Returns null when no country code is saved or the registry has no entry for it; otherwise
     * returns the registry's value, which openUrl parses as a URI.
     */
    private static final String country_delegate$lambda$1(FeedbackHelper this$0) {
        String countryCode;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        String countryCode2 = new AppPreferences(this$0.activity).getCountryCode();
        if (countryCode2 == null || (countryCode = CountryRegistry.INSTANCE.findTelegramCountry(countryCode2)) == null) {
            return null;
        }
        return countryCode;
    }

    /**
     * Kotlin default-argument bridge: bit 0 of the mask marks the subject as omitted, so it
     * becomes null and sendEmail falls back to the default subject.
     */
    public static void sendEmail$default(FeedbackHelper feedbackHelper, String str, int i, Object obj) {
        if ((i & 1) != 0) {
            str = null;
        }
        feedbackHelper.sendEmail(str);
    }

    public final void shareFeedbackZip() {
        String absolutePath = this.activity.getFilesDir().getAbsolutePath();
        String string = this.activity.getString(R.string.feedback_logs_folder);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // The logs folder and its archive are siblings in the app's private files directory, and
        // the zip is built before the intent so the shared URI points at it.
        File file = new File(absolutePath, string);
        File file2 = new File(absolutePath, string + ".zip");
        ZipArchiver.INSTANCE.zipDirectory(file, file2);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("application/zip");
        intent.putExtra("android.intent.extra.SUBJECT", this.activity.getString(R.string.diagnosis_email_subject));
        intent.putExtra("android.intent.extra.EMAIL", new String[]{this.supportEmail});
        intent.putExtra("android.intent.extra.TEXT", buildEmailBody());
        intent.putExtra("android.intent.extra.STREAM", FileUriProvider.INSTANCE.getFileUri(file2, this.activity));
        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the zip
        // through the URI from FileUriProvider.
        intent.addFlags(1);
        this.activity.startActivity(intent);
    }

    public final void sendEmail(String str) {
        try {
            String string = this.activity.getString(R.string.feedback_default_email_message);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            Intent intent = new Intent("android.intent.action.SENDTO");
            // SENDTO with a bare mailto: URI limits the handlers to email apps, and the recipient
            // goes in the EMAIL extra.
            intent.setData(Uri.parse("mailto:"));
            if (str == null) {
                // With no subject given, the default message text is formatted into the
                // subject-prefix resource.
                str = this.activity.getString(R.string.feedback_default_email_subject_prefix, string);
                Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
            }
            intent.putExtra("android.intent.extra.SUBJECT", str);
            intent.putExtra("android.intent.extra.EMAIL", new String[]{this.supportEmail});
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.Forest.e(e);
            AppPreferencesHolder.INSTANCE.showToast(this.activity, R.string.error_no_email_app, Toast.LENGTH_SHORT);
        }
    }

    public final boolean hasCountry() {
        String country = getCountry();
        // True only when the cached link is non-null and has at least one non-whitespace
        // character.
        return (country == null || StringsKt.isBlank(country)) ? false : true;
    }

    public final void openUrl() {
        Intent intent = new Intent("android.intent.action.VIEW");
        // Opens the cached link; hasCountry reports whether a usable value exists.
        intent.setData(Uri.parse(getCountry()));
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppPreferencesHolder.INSTANCE.showToast(this.activity, R.string.error_no_browser, Toast.LENGTH_SHORT);
            Timber.Forest.e(e);
        }
    }
}
