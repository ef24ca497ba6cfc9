package type.approximation;

import N8.o;

import U9.E_2;

import V9.e_2;

import d9.f0_2;

/**
 * Groups a type parameter with its in and out projections; none of the three may be null.
 */
final class TypeParameterProjections {
    private final f0_2 typeParameter;

    private final E_2 inProjection;

    private final E_2 outProjection;

    public TypeParameterProjections(f0_2 typeParameter, E_2 inProjection, E_2 outProjection) {
        // Rejects null arguments before any field is set, so a half-built instance is never
        // visible.
        o.f(typeParameter, "typeParameter");
        o.f(inProjection, "inProjection");
        o.f(outProjection, "outProjection");
        this.typeParameter = typeParameter;
        this.inProjection = inProjection;
        this.outProjection = outProjection;
    }

    public final E_2 getInProjection() {
        return this.inProjection;
    }

    public final E_2 getOutProjection() {
        return this.outProjection;
    }

    public final f0_2 getTypeParameter() {
        return this.typeParameter;
    }

    /**
     * Compares the two projections through e_2.a.b rather than equals, so the outcome depends on
     * that comparison's rules.
     */
    public final boolean areProjectionsEqual() {
        return e_2.a.b(this.inProjection, this.outProjection);
    }
}
