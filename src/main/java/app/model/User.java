/*
 * Immutable user profile with id, login, name parts, role and last-activity time, passed between
 * Android components via Parcel. getFullName derives a display string from the name parts, and
 * equality and hashing use every field. The role enum is parceled by constant name and the
 * timestamp as a Serializable. The reader restores them with valueOf and a cast, in the writer's
 * field order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.time.ZonedDateTime;

import app.shop.UserRole;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class User implements Parcelable {
    private final long userId;
    private final String login;
    private final String name;
    private final String surname;
    private final UserRole role;
    private final ZonedDateTime lastActivity;

    public User(long userId, String login, String name, String surname, UserRole role, ZonedDateTime lastActivity) {
        this.userId = userId;
        this.login = login;
        this.name = name;
        this.surname = surname;
        this.role = role;
        this.lastActivity = lastActivity;
    }

    public String getFullName() {
        // Skips a blank part rather than leaving a stray space. Surname S with a blank name gives
        // S, and name N with a blank surname gives N. When both are present the result is "S N"
        // with surname first; when both are blank it returns surname.
        return StringsKt.isBlank(name) ? surname : StringsKt.isBlank(surname) ? name : surname + ' ' + name;
    }

    public ZonedDateTime getLastActivity() {
        return lastActivity;
    }

    public String getLogin() {
        return login;
    }

    public String getName() {
        return name;
    }

    public UserRole getRole() {
        return role;
    }

    public String getSurname() {
        return surname;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof User)) {
            return false;
        }
        User that = (User) other;
        return userId == that.userId
                && Intrinsics.areEqual(login, that.login)
                && Intrinsics.areEqual(name, that.name)
                && Intrinsics.areEqual(surname, that.surname)
                && role == that.role
                && Intrinsics.areEqual(lastActivity, that.lastActivity);
    }

    @Override
    public int hashCode() {
        // login, name, surname and role are dereferenced directly and must be non-null; only
        // lastActivity falls back to 0.
        int result = ((((Long.hashCode(userId) * 31 + login.hashCode()) * 31 + name.hashCode()) * 31
                + surname.hashCode()) * 31 + role.hashCode()) * 31;
        return result + (lastActivity == null ? 0 : lastActivity.hashCode());
    }

    @Override
    public String toString() {
        return "User(userId=" + userId + ", login=" + login + ", name=" + name + ", surname=" + surname + ", role=" + role
                + ", lastActivity=" + lastActivity + ")";
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel parcel) {
            // UserRole.valueOf throws IllegalArgumentException if the parceled name matches no
            // UserRole constant, so renaming a constant makes parcels holding the old name
            // unreadable.
            return new User(parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString(), UserRole.valueOf(parcel.readString()), (ZonedDateTime) parcel.readSerializable());
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(login);
        dest.writeString(name);
        dest.writeString(surname);
        // Stores the role's constant name, not its ordinal, so reordering UserRole constants does
        // not change decoding.
        dest.writeString(role.name());
        dest.writeSerializable(lastActivity);
    }
}
