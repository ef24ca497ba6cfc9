package app.di;

import org.koin.core.definition.Kind;

// Switch case index for each definition kind, indexed by the kind's ordinal.
public abstract class ScopeKindMapping {
    /**
     * Kinds not set below stay 0, which matches no switch case.
     */
    public static final int[] KIND_SWITCH_MAP = new int[Kind.values().length];

    static {
        KIND_SWITCH_MAP[Kind.Singleton.ordinal()] = 1;
        // Factory maps to case 2 and Singleton to case 1.
        KIND_SWITCH_MAP[Kind.Factory.ordinal()] = 2;
    }
}
