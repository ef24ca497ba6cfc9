/*
 * An immutable pair of a login and an admin flag, equal to another only when both match.
 */
package app.terms;

import kotlin.jvm.internal.Intrinsics;

public final class AddingWorker {
    private final boolean isAdmin;
    private final String login;

    public AddingWorker(String str, boolean z) {
        // A null login fails here, before any field is set.
        Intrinsics.checkNotNullParameter(str, "login");
        this.login = str;
        this.isAdmin = z;
    }

    public final String getLogin() {
        return this.login;
    }

    public final boolean isAdmin() {
        return this.isAdmin;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AddingWorker)) {
            return false;
        }
        AddingWorker addingWorker = (AddingWorker) obj;
        if (Intrinsics.areEqual(this.login, addingWorker.login) && this.isAdmin == addingWorker.isAdmin) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Example: login "a" hashes to 97, so with isAdmin true the result is 97 * 31 + 1231 =
        // 4238; with false it adds 1237 instead.
        return Boolean.hashCode(this.isAdmin) + (this.login.hashCode() * 31);
    }

    public String toString() {
        String str = this.login;
        boolean z = this.isAdmin;
        return "AddingWorker(login=" + str + ", isAdmin=" + z + ")";
    }
}
