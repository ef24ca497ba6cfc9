package app.shop;

/**
 * The constant order gives the ordinals, so reordering changes any value stored by ordinal.
 */
public enum TermsMode {
    REQUIRED,
    SKIP,
    OPTIONAL;

    // Entries list of this enum
    private static final G8.a_2 ENTRIES = G8.b_2.a(values());
}
