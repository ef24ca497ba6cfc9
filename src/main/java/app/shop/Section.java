/*
 * Immutable pair of a numeric server id and a non-null name. Equality needs both to match, so the
 * same id with a different name counts as a different section.
 */
package app.shop;

import kotlin.jvm.internal.Intrinsics;

public final class Section {
    private final String name;
    private final long serverId;

    public Section(long serverId, String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.serverId = serverId;
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final long getServerId() {
        return this.serverId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Section)) {
            return false;
        }
        Section section = (Section) other;
        if (serverId != section.serverId) {
            return false;
        }
        if (!Intrinsics.areEqual(name, section.name)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: serverId 5 and name "a" give Long.hashCode(5) = 5, since the zero high bits
        // fold away, and then 5 * 31 + 97 = 252.
        return Long.hashCode(serverId) * 31 + name.hashCode();
    }

    @Override
    public String toString() {
        return "Section(serverId=" + serverId + ", name=" + name + ")";
    }
}
