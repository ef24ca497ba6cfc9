/*
 * Immutable result that pairs a non-null token string with the Sync carrying the user and the shop
 * configuration. Both are required at construction.
 */
package app.shop;

import kotlin.jvm.internal.Intrinsics;

public final class SignUpResponse {
    private final Sync sync;
    private final String token;

    public SignUpResponse(String token, Sync sync) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(sync, "sync");
        this.token = token;
        this.sync = sync;
    }

    public final Sync getSync() {
        return this.sync;
    }

    public final String getToken() {
        return this.token;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SignUpResponse)) {
            return false;
        }
        SignUpResponse response = (SignUpResponse) other;
        if (!Intrinsics.areEqual(token, response.token)) {
            return false;
        }
        if (!Intrinsics.areEqual(sync, response.sync)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Both fields are non-null after the constructor checks, so their hashes are taken
        // directly. Equal instances need equal tokens and equal Sync values, which in turn compare
        // the User and the ShopConfig.
        return token.hashCode() * 31 + sync.hashCode();
    }

    @Override
    public String toString() {
        return "SignUpResponse(token=" + token + ", sync=" + sync + ")";
    }
}
