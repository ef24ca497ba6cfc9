/*
 * Immutable value holding one non-null country code string. Two instances are equal exactly when
 * their codes are equal, and the hash is the code's own hash, so equal countries always hash
 * alike.
 */
package app.shop;

import kotlin.jvm.internal.Intrinsics;

public final class Country {
    private final String code;

    public Country(String code) {
        Intrinsics.checkNotNullParameter(code, "code");
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Country)) {
            return false;
        }
        Country country = (Country) other;
        if (!Intrinsics.areEqual(code, country.code)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: code "DE" hashes to 68 * 31 + 69 = 2177.
        return code.hashCode();
    }

    @Override
    public String toString() {
        return "Country(code=" + code + ")";
    }
}
