/*
 * Builds a type substitution from one class descriptor to another. It collects the type
 * constructors of the source class's declared type parameters and the default types of the
 * target's parameters, wrapped as projections. It then pairs the two lists by position into a map,
 * which becomes a constructor-keyed substitution.
 */
package c9;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.types.SimpleType;
import kotlin.reflect.jvm.internal.impl.types.TypeConstructorSubstitution;
import kotlin.reflect.jvm.internal.impl.types.typeUtil.TypeUtilsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class l_2 {
    // Maps the type parameters of "from" onto the default types of the type parameters of "to".
    public static final TypeConstructorSubstitution a(ClassDescriptor from, ClassDescriptor to) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(to, "to");
        from.getDeclaredTypeParameters().size();
        to.getDeclaredTypeParameters().size();

        TypeConstructorSubstitution.Companion companion = TypeConstructorSubstitution.Companion;

        List oldTypeParameters = from.getDeclaredTypeParameters();
        Intrinsics.checkNotNullExpressionValue(oldTypeParameters, "from.declaredTypeParameters");

        // `collectionSizeOrDefault` presizes the list to the source size when it is a Collection,
        // otherwise to 10.
        Collection oldTypes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(oldTypeParameters, 10));

        // Keys are type constructors, not the parameter descriptors themselves, because the
        // substitution is looked up by constructor.
        for (TypeParameterDescriptor parameter : (Iterable<TypeParameterDescriptor>) oldTypeParameters) {
            oldTypes.add(parameter.getTypeConstructor());
        }

        List newTypeParameters = to.getDeclaredTypeParameters();
        Intrinsics.checkNotNullExpressionValue(newTypeParameters, "to.declaredTypeParameters");

        Collection newTypes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(newTypeParameters, 10));

        for (TypeParameterDescriptor parameter : (Iterable<TypeParameterDescriptor>) newTypeParameters) {
            SimpleType defaultType = parameter.getDefaultType();
            Intrinsics.checkNotNullExpressionValue(defaultType, "it.defaultType");

            // Each default type of "to" is wrapped as a type projection before pairing.
            newTypes.add(TypeUtilsKt.asTypeProjection(defaultType));
        }

        // `zip` pairs by position and stops at the shorter list. If "from" has 2 parameters and
        // "to" has 3, only 2 entries are made and the third target type goes unused. If "from" has
        // more parameters than "to", the extra ones get no mapping.
        return companion.createByConstructorsMap(MapsKt.toMap((Iterable) CollectionsKt.zip(oldTypes, newTypes)), false);
    }
}
