/*
 * Groups a type parameter descriptor with two projection types for that parameter. The constructor
 * requires all three values to be non-null, and the getters return them unchanged.
 */
package type.approximation;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeChecker;

/**
 * Package-private, so only code in type.approximation can create or read these objects.
 */
final class TypeParameterProjections {
    private final TypeParameterDescriptor typeParameter;

    private final KotlinType inProjection;

    private final KotlinType outProjection;

    /**
     * Each checkNotNullParameter call throws on a null argument and names that parameter. Because
     * the checks run before any field is assigned, a failed call never yields an instance.
     */
    public TypeParameterProjections(TypeParameterDescriptor typeParameter, KotlinType inProjection, KotlinType outProjection) {
        Intrinsics.checkNotNullParameter(typeParameter, "typeParameter");
        Intrinsics.checkNotNullParameter(inProjection, "inProjection");
        Intrinsics.checkNotNullParameter(outProjection, "outProjection");
        this.typeParameter = typeParameter;
        this.inProjection = inProjection;
        this.outProjection = outProjection;
    }

    public final KotlinType getInProjection() {
        return this.inProjection;
    }

    public final KotlinType getOutProjection() {
        return this.outProjection;
    }

    public final TypeParameterDescriptor getTypeParameter() {
        return this.typeParameter;
    }

    /**
     * Compares the two projections through KotlinTypeChecker.DEFAULT.isSubtypeOf rather than
     * equals, so the outcome depends on that comparison's rules.
     */
    public final boolean areProjectionsEqual() {
        return KotlinTypeChecker.DEFAULT.isSubtypeOf(this.inProjection, this.outProjection);
    }
}
