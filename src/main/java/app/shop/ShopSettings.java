/*
 * Immutable shop settings in which most values are optional: the title, the markdown switch and
 * the nested network settings may all be null, while the quantity switch and the hour count are
 * primitives. Equality and hashing cover all five fields, treat null as a value of its own, and
 * reach into NetworkSettings through its equals and hashCode.
 */
package app.shop;

import kotlin.jvm.internal.Intrinsics;

public final class ShopSettings {
    /**
     * This is a nullable Boolean, unlike the primitive quantityEnabled beside it and unlike
     * ShopConfig's primitive markdownEnabled, so null is a third state here.
     */
    private final Boolean markdownEnabled;
    private final NetworkSettings networkSettings;
    private final boolean quantityEnabled;
    private final int takeOffBeforeInHours;
    private final String title;

    /**
     * Nothing is null-checked, so every reference argument may be null and is stored as given.
     */
    public ShopSettings(String title, boolean quantityEnabled, Boolean markdownEnabled, int takeOffBeforeInHours, NetworkSettings networkSettings) {
        this.title = title;
        this.quantityEnabled = quantityEnabled;
        this.markdownEnabled = markdownEnabled;
        this.takeOffBeforeInHours = takeOffBeforeInHours;
        this.networkSettings = networkSettings;
    }

    public final Boolean getMarkdownEnabled() {
        return this.markdownEnabled;
    }

    public final NetworkSettings getNetworkSettings() {
        return this.networkSettings;
    }

    public final boolean getQuantityEnabled() {
        return this.quantityEnabled;
    }

    public final int getTakeOffBeforeInHours() {
        return this.takeOffBeforeInHours;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ShopSettings)) {
            return false;
        }
        ShopSettings settings = (ShopSettings) other;
        if (!Intrinsics.areEqual(title, settings.title)) {
            return false;
        }
        if (quantityEnabled != settings.quantityEnabled) {
            return false;
        }
        if (!Intrinsics.areEqual(markdownEnabled, settings.markdownEnabled)) {
            return false;
        }
        if (takeOffBeforeInHours != settings.takeOffBeforeInHours) {
            return false;
        }
        if (!Intrinsics.areEqual(networkSettings, settings.networkSettings)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null title, markdownEnabled or networkSettings contributes 0. Example with all three
        // null, quantityEnabled false and 0 hours: (0 * 31 + 1237) * 31 = 38347, then (38347 + 0)
        // * 31 + 0 = 1188757, then * 31 = 36851467, then + 0 gives 36851467.
        int result = ((title == null ? 0 : title.hashCode()) * 31 + Boolean.hashCode(quantityEnabled)) * 31;
        result = ((result + (markdownEnabled == null ? 0 : markdownEnabled.hashCode())) * 31
                + Integer.hashCode(takeOffBeforeInHours)) * 31;
        return result + (networkSettings != null ? networkSettings.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ShopSettings(title=" + title + ", quantityEnabled=" + quantityEnabled + ", markdownEnabled="
                + markdownEnabled + ", takeOffBeforeInHours=" + takeOffBeforeInHours + ", networkSettings="
                + networkSettings + ")";
    }
}
