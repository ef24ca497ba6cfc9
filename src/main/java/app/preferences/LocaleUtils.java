package app.preferences;

import android.content.Context;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleUtils {
    public static final LocaleUtils INSTANCE = new LocaleUtils();

    private LocaleUtils() {
    }

    /**
     * Returns the first locale in the configuration list, or null when the list is empty.
     */
    public final Locale currentLocale(Context context) {
        N8.o.f(context, "context");
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        N8.o.e(locales, "getLocales(...)");
        return locales.isEmpty() ? null : locales.get(0);
    }
}
