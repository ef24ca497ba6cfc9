package app.shop;

/**
 * The constant order gives the ordinals, so reordering changes any value stored by ordinal.
 */
public enum SetupRequired {
    FOR_SHOP,
    FOR_SHOPS_NETWORK,
    NOT_REQUIRED;

    // Entries list of this enum
    private static final G8.a_2 ENTRIES = G8.b_2.a(values());
}
