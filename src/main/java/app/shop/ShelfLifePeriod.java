package app.shop;

/**
 * The API string is mapped explicitly here, so renaming a constant does not change the value sent.
 */
public enum ShelfLifePeriod {
    HOUR,
    DAY,
    MONTH,
    YEAR;

    // Entries list of this enum
    private static final G8.a_2 ENTRIES = G8.b_2.a(values());

    public final String toApiString() {
        switch (this) {
            case HOUR:
                return "hour";
            case DAY:
                return "day";
            case MONTH:
                return "month";
            case YEAR:
                return "year";
            default:
                // This branch is reachable only if a constant is added without adding a case
                // above.
                throw new z8.m_2();
        }
    }
}
