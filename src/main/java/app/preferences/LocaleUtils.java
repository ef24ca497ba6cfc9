/*
 * Returns the first locale of the context's current resource configuration, or null when that
 * locale list is empty, so callers must handle a null result.
 */
package app.preferences;

import android.content.Context;
import android.os.LocaleList;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class LocaleUtils {
    public static final LocaleUtils INSTANCE = new LocaleUtils();

    private LocaleUtils() {
    }

    public final Locale currentLocale(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        Intrinsics.checkNotNullExpressionValue(locales, "getLocales(...)");
        return locales.isEmpty() ? null : locales.get(0);
    }
}
