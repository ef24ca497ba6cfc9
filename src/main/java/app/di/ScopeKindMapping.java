package app.di;

import Ja.e_2;

// Switch case index for each definition kind, indexed by the kind's ordinal.
public abstract class ScopeKindMapping {
    /**
     * Kinds not set below stay 0, which matches no switch case.
     */
    public static final int[] KIND_SWITCH_MAP = new int[e_2.values().length];

    static {
        KIND_SWITCH_MAP[e_2.Single.ordinal()] = 1;
        // Factory maps to case 2 and Single to case 1.
        KIND_SWITCH_MAP[e_2.Factory.ordinal()] = 2;
    }
}
