/*
 * Immutable rule set made of two permission flags and an edit mode taken from the nested
 * three-value enum. The constructor rejects a null mode, so equals can compare the mode by
 * identity and hashCode can call it directly.
 */
package app.shop;

import kotlin.jvm.internal.Intrinsics;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class SectionsRules {
    private final boolean creatingAllowed;
    private final boolean deletingAllowed;
    private final EditMode editMode;

    /**
     * Each enum constant is a singleton, which is what lets equals compare modes with ==.
     */
    public enum EditMode {
        OFF,
        DISCOUNT_RULES_ONLY,
        FULL;

        // Entries list of this enum
        private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    public SectionsRules(boolean creatingAllowed, boolean deletingAllowed, EditMode editMode) {
        Intrinsics.checkNotNullParameter(editMode, "editMode");
        this.creatingAllowed = creatingAllowed;
        this.deletingAllowed = deletingAllowed;
        this.editMode = editMode;
    }

    public final boolean getCreatingAllowed() {
        return this.creatingAllowed;
    }

    public final boolean getDeletingAllowed() {
        return this.deletingAllowed;
    }

    public final EditMode getEditMode() {
        return this.editMode;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SectionsRules)) {
            return false;
        }
        SectionsRules rules = (SectionsRules) other;
        if (creatingAllowed != rules.creatingAllowed) {
            return false;
        }
        if (deletingAllowed != rules.deletingAllowed) {
            return false;
        }
        return editMode == rules.editMode;
    }

    @Override
    public int hashCode() {
        // Enum hashCode is the identity hash, so this result is stable within one run but can
        // differ between runs, even for equal rules. Each boolean adds 1231 or 1237.
        return (Boolean.hashCode(creatingAllowed) * 31 + Boolean.hashCode(deletingAllowed)) * 31 + editMode.hashCode();
    }

    @Override
    public String toString() {
        return "SectionsRules(creatingAllowed=" + creatingAllowed + ", deletingAllowed=" + deletingAllowed
                + ", editMode=" + editMode + ")";
    }
}
