/*
 * A shop network value made of a server id and a name, shown by name in ItemAdapter2 lists and
 * passed as a Parcelable. The id is written as a long before the name, and the nested creator
 * reads them back in that order.
 */
package app.terms;

import app.itemlist.ItemAdapter2;

import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

public final class ShopsNetworkUi implements ItemAdapter2.NamedItem, Parcelable {
    /**
     * Android reads this static CREATOR field to unparcel instances.
     */
    public static final Creator<ShopsNetworkUi> CREATOR = new ShopsNetworkUiCreator();
    private final String name;
    private final long serverId;

    public ShopsNetworkUi(long j, String str) {
        Intrinsics.checkNotNullParameter(str, "name");
        this.serverId = j;
        this.name = str;
    }

    @Override
    public String getDisplayName() {
        return this.name;
    }

    public final String getName() {
        return this.name;
    }

    public final long getServerId() {
        return this.serverId;
    }

    public final int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShopsNetworkUi)) {
            return false;
        }
        ShopsNetworkUi shopsNetworkUi = (ShopsNetworkUi) obj;
        // Both the id and the name must match, so two entries with the same id but different names
        // are not equal.
        if (this.serverId == shopsNetworkUi.serverId && Intrinsics.areEqual(this.name, shopsNetworkUi.name)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Example: id 2 and name "a" give 2 * 31 + 97 = 159.
        return this.name.hashCode() + (Long.hashCode(this.serverId) * 31);
    }

    public String toString() {
        long j = this.serverId;
        String str = this.name;
        return "ShopsNetworkUi(serverId=" + j + ", name=" + str + ")";
    }

    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeLong(this.serverId);
        parcel.writeString(this.name);
    }

    public static final class ShopsNetworkUiCreator implements Creator {
        public final ShopsNetworkUi createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // The long is read before the string because arguments evaluate left to right, which
            // mirrors writeToParcel.
            return new ShopsNetworkUi(parcel.readLong(), parcel.readString());
        }

        public final ShopsNetworkUi[] newArray(int i) {
            return new ShopsNetworkUi[i];
        }
    }
}
