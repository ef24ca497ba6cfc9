/*
 * Immutable value holding a server id, a timestamp, a Section and an optional comment, which can
 * be passed between Android components through Parcel. Equality and hashing cover all four fields.
 * The Parcel form nests the Section's own encoding between the id/time and the comment, so the
 * reader must consume fields in exactly the order the writer produced them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.time.ZonedDateTime;

import kotlin.jvm.internal.Intrinsics;

public final class QualityHour implements Parcelable {

    private final long serverId;
    private final ZonedDateTime time;
    private final Section section;
    private final String comment;

    public QualityHour(long serverId, ZonedDateTime time, Section section, String comment) {
        this.serverId = serverId;
        this.time = time;
        this.section = section;
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public Section getSection() {
        return section;
    }

    public long getServerId() {
        return serverId;
    }

    public ZonedDateTime getTime() {
        return time;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof QualityHour)) {
            return false;
        }
        QualityHour that = (QualityHour) other;
        return serverId == that.serverId
                && Intrinsics.areEqual(time, that.time)
                && Intrinsics.areEqual(section, that.section)
                && Intrinsics.areEqual(comment, that.comment);
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in declaration order; time and section are
        // dereferenced directly, so only comment may be null here.
        int result = ((Long.hashCode(serverId) * 31 + time.hashCode()) * 31 + section.hashCode()) * 31;
        return result + (comment == null ? 0 : comment.hashCode());
    }

    @Override
    public String toString() {
        return "QualityHour(serverId=" + serverId + ", time=" + time + ", section=" + section + ", comment=" + comment + ")";
    }

    public static final Creator<QualityHour> CREATOR = new Creator<QualityHour>() {
        @Override
        public QualityHour createFromParcel(Parcel parcel) {
            return new QualityHour(
                    parcel.readLong(),
                    (ZonedDateTime) parcel.readSerializable(),
                    Section.CREATOR.createFromParcel(parcel),
                    parcel.readString()
            );
        }

        @Override
        public QualityHour[] newArray(int size) {
            return new QualityHour[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(serverId);
        dest.writeSerializable(time);
        section.writeToParcel(dest, flags);
        dest.writeString(comment);
    }
}
