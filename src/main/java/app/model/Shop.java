/*
 * Immutable shop record, a server id plus a display name, that serves as a named list item and can
 * cross Android component boundaries via Parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.itemlist.ItemAdapter2;

import kotlin.jvm.internal.Intrinsics;

public final class Shop implements Parcelable, ItemAdapter2.NamedItem {
    private final long serverId;
    private final String name;

    public Shop(long serverId, String name) {
        this.serverId = serverId;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public long getServerId() {
        return serverId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Shop)) {
            return false;
        }
        Shop that = (Shop) other;
        // Two shops are equal only when both id and name match, so the same id with a different
        // name is not equal.
        return serverId == that.serverId && Intrinsics.areEqual(name, that.name);
    }

    @Override
    public int hashCode() {
        // name must be non-null here, unlike equals, which tolerates null through
        // Intrinsics.areEqual.
        return Long.hashCode(serverId) * 31 + name.hashCode();
    }

    @Override
    public String toString() {
        return "Shop(serverId=" + serverId + ", name=" + name + ")";
    }

    public static final Creator<Shop> CREATOR = new Creator<Shop>() {
        @Override
        public Shop createFromParcel(Parcel parcel) {
            // Reads id then name, the same order writeToParcel writes them; any change must be
            // made on both sides.
            return new Shop(parcel.readLong(), parcel.readString());
        }

        @Override
        public Shop[] newArray(int size) {
            return new Shop[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(serverId);
        dest.writeString(name);
    }
}
