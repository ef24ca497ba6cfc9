/*
 * Extracts the part of an email address after the first @, trimmed of surrounding whitespace, or
 * returns an empty string when there is no such part.
 */
package app.preferences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class EmailDomains {

    public static final EmailDomains INSTANCE = new EmailDomains();

    private EmailDomains() {
    }

    public final String getDomain(String email) {
        Intrinsics.checkNotNullParameter(email, "email");
        if (StringsKt.isBlank(email)) {
            return "";
        }
        // Only the first @ counts, so any later @ stays in the result. Text with no @ or with @ as
        // its last character yields an empty string.
        int length = StringsKt.indexOf(email, '@', 0, false);
        if (length != -1 && length != email.length() - 1) {
            String strSubstring = email.substring(length + 1);
            Intrinsics.checkNotNullExpressionValue(strSubstring, "substring(...)");
            return StringsKt.trim(strSubstring).toString();
        }
        return "";
    }
}
