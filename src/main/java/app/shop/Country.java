package app.shop;

/**
 * Immutable value type; equality and hashing depend only on the code string, so two instances with
 * the same code are interchangeable as map keys.
 */
public final class Country {
    private final String code;

    public Country(String code) {
        // The code is checked before assignment, which is why hashCode can call code.hashCode()
        // without a null guard.
        N8.o.f(code, "code");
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
        if (!N8.o.a(code, country.code)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return "Country(code=" + code + ")";
    }
}
