/*
 * Immutable tag made of a server id, a name and a color string, compared by all three fields and
 * flattened to a Parcel as a long followed by two strings.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class Tag implements Parcelable {
    private final long serverId;
    private final String name;
    /**
     * Stored as given; this class does no parsing or validation of the color text.
     */
    private final String color;

    public Tag(long serverId, String name, String color) {
        this.serverId = serverId;
        this.name = name;
        this.color = color;
    }

    public String getColor() {
        return color;
    }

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
        if (!(other instanceof Tag)) {
            return false;
        }
        Tag that = (Tag) other;
        return serverId == that.serverId
                && Intrinsics.areEqual(name, that.name)
                && Intrinsics.areEqual(color, that.color);
    }

    @Override
    public int hashCode() {
        // Both name and color are dereferenced, so hashing a tag with either one null throws
        // NullPointerException.
        return (Long.hashCode(serverId) * 31 + name.hashCode()) * 31 + color.hashCode();
    }

    @Override
    public String toString() {
        return "Tag(serverId=" + serverId + ", name=" + name + ", color=" + color + ")";
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel parcel) {
            // Name and color are both strings, so reading them in the wrong order would silently
            // swap them rather than fail; keep this in step with writeToParcel.
            return new Tag(parcel.readLong(), parcel.readString(), parcel.readString());
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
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
        dest.writeString(color);
    }
}
