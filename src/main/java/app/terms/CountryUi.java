/*
 * A country value made of a code and a name, shown by name in ItemAdapter2 lists and passed
 * between components as a Parcelable. writeToParcel writes the code and then the name. The nested
 * creator reads two strings back in that order to rebuild an equal object.
 */
package app.terms;

import app.itemlist.ItemAdapter2;

import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

public final class CountryUi implements ItemAdapter2.NamedItem, Parcelable {
    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<CountryUi> CREATOR = new CountryUiCreator();
    private final String code;
    private final String name;

    public CountryUi(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "code");
        Intrinsics.checkNotNullParameter(str2, "name");
        this.code = str;
        this.name = str2;
    }

    @Override
    public String getDisplayName() {
        // Lists show the name, not the code.
        return this.name;
    }

    public final String getCode() {
        return this.code;
    }

    public final int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CountryUi)) {
            return false;
        }
        CountryUi countryUi = (CountryUi) obj;
        if (Intrinsics.areEqual(this.code, countryUi.code) && Intrinsics.areEqual(this.name, countryUi.name)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return this.name.hashCode() + (this.code.hashCode() * 31);
    }

    public String toString() {
        String str = this.code;
        String str2 = this.name;
        return "CountryUi(code=" + str + ", name=" + str2 + ")";
    }

    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.code);
        parcel.writeString(this.name);
    }

    public static final class CountryUiCreator implements Creator {
        public final CountryUi createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Java evaluates arguments left to right, so the first read is the code and the second
            // is the name, matching writeToParcel.
            return new CountryUi(parcel.readString(), parcel.readString());
        }

        /**
         * Returns an array of the given length filled with nulls.
         */
        public final CountryUi[] newArray(int i) {
            return new CountryUi[i];
        }
    }
}
