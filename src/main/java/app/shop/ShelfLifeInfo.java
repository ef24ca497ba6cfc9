/*
 * Immutable shelf-life value that pairs an integer amount with a period unit and can be written to
 * and read from an Android Parcel. writeToParcel writes the amount and then the unit's name, and
 * Creator reads them back in that same order to rebuild an equal instance.
 */
package app.shop;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class ShelfLifeInfo implements Parcelable {
    public static final android.os.Parcelable.Creator<ShelfLifeInfo> CREATOR = new Creator();
    private final ShelfLifePeriod period;
    private final int shelfLife;

    public static final class Creator implements android.os.Parcelable.Creator {
        @Override
        public final ShelfLifeInfo createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "parcel");
            // The read order must mirror writeToParcel: the int first, then the name string.
            // valueOf throws if the string is null or is not a current constant name, so renaming
            // a ShelfLifePeriod constant breaks reading parcels written with the old name.
            return new ShelfLifeInfo(in.readInt(), ShelfLifePeriod.valueOf(in.readString()));
        }

        @Override
        public final ShelfLifeInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new ShelfLifeInfo[size];
        }
    }

    public ShelfLifeInfo(int shelfLife, ShelfLifePeriod period) {
        Intrinsics.checkNotNullParameter(period, "period");
        this.shelfLife = shelfLife;
        this.period = period;
    }

    public final ShelfLifePeriod getPeriod() {
        return this.period;
    }

    public final int getShelfLife() {
        return this.shelfLife;
    }

    @Override
    public final int describeContents() {
        // 0 means no special objects such as file descriptors are written.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ShelfLifeInfo)) {
            return false;
        }
        ShelfLifeInfo info = (ShelfLifeInfo) other;
        if (shelfLife != info.shelfLife) {
            return false;
        }
        return period == info.period;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(shelfLife) * 31 + period.hashCode();
    }

    @Override
    public String toString() {
        return "ShelfLifeInfo(shelfLife=" + shelfLife + ", period=" + period + ")";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeInt(this.shelfLife);
        dest.writeString(this.period.name());
    }
}
