/*
 * Immutable description of a section with a server id, a name and two optional integer markdown
 * settings, usable as a named list item and passable via Parcel. Each optional integer is encoded
 * with a leading presence flag so that null survives the round trip. QualityHour embeds this same
 * encoding inside its own parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.itemlist.ItemAdapter2;

import kotlin.jvm.internal.Intrinsics;

public final class Section implements Parcelable, ItemAdapter2.NamedItem {
    private final long serverId;
    private final String name;
    /**
     * Null means unset; both markdown fields keep null through equality, hashing and the Parcel
     * round trip.
     */
    private final Integer markdownRestOfDays;
    private final Integer markdownShelfLifeFraction;

    public Section(long serverId, String name, Integer markdownRestOfDays, Integer markdownShelfLifeFraction) {
        this.serverId = serverId;
        this.name = name;
        this.markdownRestOfDays = markdownRestOfDays;
        this.markdownShelfLifeFraction = markdownShelfLifeFraction;
    }

    @Override
    public String getName() {
        return name;
    }

    public Integer getMarkdownRestOfDays() {
        return markdownRestOfDays;
    }

    public Integer getMarkdownShelfLifeFraction() {
        return markdownShelfLifeFraction;
    }

    /**
     * Returns the same value as getName.
     */
    public String getTitle() {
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
        if (!(other instanceof Section)) {
            return false;
        }
        Section that = (Section) other;
        return serverId == that.serverId
                && Intrinsics.areEqual(name, that.name)
                && Intrinsics.areEqual(markdownRestOfDays, that.markdownRestOfDays)
                && Intrinsics.areEqual(markdownShelfLifeFraction, that.markdownShelfLifeFraction);
    }

    @Override
    public int hashCode() {
        // name is dereferenced without a null check, so it must be non-null; the two Integer
        // fields contribute 0 when null.
        int result = (Long.hashCode(serverId) * 31 + name.hashCode()) * 31;
        result = (result + (markdownRestOfDays == null ? 0 : markdownRestOfDays.hashCode())) * 31;
        return result + (markdownShelfLifeFraction != null ? markdownShelfLifeFraction.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Section(serverId=" + serverId + ", name=" + name + ", markdownRestOfDays=" + markdownRestOfDays
                + ", markdownShelfLifeFraction=" + markdownShelfLifeFraction + ")";
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel parcel) {
            return new Section(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readInt() == 0 ? null : parcel.readInt(),
                    parcel.readInt() == 0 ? null : parcel.readInt()
            );
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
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
        // Presence flag 0 means null and nothing follows; 1 means the int value follows
        // immediately.
        if (markdownRestOfDays == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(markdownRestOfDays);
        }
        if (markdownShelfLifeFraction == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(markdownShelfLifeFraction);
        }
    }
}
