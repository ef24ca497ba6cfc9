/*
 * Immutable pair of a User and its ShopConfig, both required. This pair is the unit nested inside
 * SignUpResponse and SyncWrapper.
 */
package app.shop;

import kotlin.jvm.internal.Intrinsics;

public final class Sync {
    private final ShopConfig shopConfig;
    private final User userInfo;

    public Sync(User userInfo, ShopConfig shopConfig) {
        Intrinsics.checkNotNullParameter(userInfo, "userInfo");
        Intrinsics.checkNotNullParameter(shopConfig, "shopConfig");
        this.userInfo = userInfo;
        this.shopConfig = shopConfig;
    }

    public final ShopConfig getShopConfig() {
        return this.shopConfig;
    }

    public final User getUserInfo() {
        return this.userInfo;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Sync)) {
            return false;
        }
        Sync sync = (Sync) other;
        // Equality delegates to the equals of User and ShopConfig, so it is exactly as strict as
        // those. ShopConfig in turn compares all fifteen of its fields.
        if (!Intrinsics.areEqual(userInfo, sync.userInfo)) {
            return false;
        }
        if (!Intrinsics.areEqual(shopConfig, sync.shopConfig)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The int arithmetic may overflow and wrap around, which is harmless for a hash.
        return userInfo.hashCode() * 31 + shopConfig.hashCode();
    }

    @Override
    public String toString() {
        return "Sync(userInfo=" + userInfo + ", shopConfig=" + shopConfig + ")";
    }
}
