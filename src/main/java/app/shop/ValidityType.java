package app.shop;

/**
 * The API strings differ from the constant names, so keep this mapping and the enum in step.
 */
public enum ValidityType {
    BEST_BEFORE,
    BEST_FOR;

    // Entries list of this enum
    private static final G8.a_2 ENTRIES = G8.b_2.a(values());

    public final String toApiString() {
        switch (this) {
            case BEST_BEFORE:
                return "valid_until";
            case BEST_FOR:
                return "valid_for";
            default:
                // This branch is reachable only if a constant is added without adding a case
                // above.
                throw new z8.m_2();
        }
    }
}
