package c9;

import A8.N_2;
import A8.s_2;

import N8.o;

import U9.M_2;
import U9.f0_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class l_2 {
    // Maps the type parameters of "from" onto the default types of the type parameters of "to".
    public static final f0_2 a(d9.e_2 from, d9.e_2 to) {
        o.f(from, "from");
        o.f(to, "to");
        // Results are discarded; the sizes are read but not used or compared.
        from.D().size();
        to.D().size();

        f0_2.a_2 companion = f0_2.c;

        List oldTypeParameters = from.D();
        o.e(oldTypeParameters, "from.declaredTypeParameters");

        // Sized up front to the parameter count so the list does not grow while filling.
        Collection oldTypes = new ArrayList<>(s_2.v(oldTypeParameters, 10));

        for (d9.f0_2 parameter : (Iterable<d9.f0_2>) oldTypeParameters) {
            oldTypes.add(parameter.p());
        }

        List newTypeParameters = to.D();
        o.e(newTypeParameters, "to.declaredTypeParameters");

        Collection newTypes = new ArrayList<>(s_2.v(newTypeParameters, 10));

        for (d9.f0_2 parameter : (Iterable<d9.f0_2>) newTypeParameters) {
            M_2 defaultType = parameter.z();
            o.e(defaultType, "it.defaultType");

            // Each default type of "to" is wrapped by Z9.a_2.a before pairing.
            newTypes.add(Z9.a_2.a(defaultType));
        }

        // Zips old with new types pairwise, so extra parameters on the longer side get no mapping;
        // the pairs become a map.
        return f0_2.a_2.e(companion, N_2.r((Iterable) s_2.Z0(oldTypes, newTypes)), false, 2, null);
    }
}
