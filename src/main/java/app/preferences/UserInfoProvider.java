/*
 * Reads user identity fields from a fresh AppPreferences built from the context and shapes them
 * for display: a full name, a display email, an account login and the user id.
 */
package app.preferences;

import android.content.Context;

import app.shop.UserRole;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UserInfoProvider {
    private final AppPreferences prefs;

    public UserInfoProvider(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.prefs = new AppPreferences(context);
    }

    public final String getFullName() {
        String str;
        String userName = this.prefs.getUserName();
        String userSurname = this.prefs.getUserSurname();
        if ((userName == null || StringsKt.isBlank(userName)) && (userSurname == null || StringsKt.isBlank(userSurname))) {
            str = null;
        } else if (userName != null && !StringsKt.isBlank(userName)) {
            if (userSurname != null && !StringsKt.isBlank(userSurname)) {
                // Surname comes first, so name "Ann" and surname "Lee" give "Lee Ann"; if only one
                // is non-blank it is returned alone, and if neither is, null.
                str = userSurname + " " + userName;
            } else {
                str = userName;
            }
        } else {
            str = userSurname;
        }
        return str;
    }

    public final String getDisplayName() {
        String userEmail = this.prefs.getUserEmail();
        if (userEmail != null && !StringsKt.isBlank(userEmail)) {
            return userEmail;
        }
        // Falls back to the shop email when the user email is null or blank; that value is
        // returned unchecked.
        return this.prefs.getShopEmail();
    }

    public final String getAccountEmail() {
        // Demo accounts report no account email even when a login is stored.
        if (this.prefs.getUserRole() == UserRole.DEMO) {
            return null;
        }
        return this.prefs.getUserLogin();
    }

    public final Long getUserIdentifier() {
        return this.prefs.getUserId();
    }
}
