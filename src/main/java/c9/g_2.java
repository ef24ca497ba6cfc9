/*
 * Supplies neighbors for a depth-first walk over callable members: each member's original
 * descriptor's overridden descriptors.
 */
package c9;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.utils.DFS;

class g_2 implements DFS.Neighbors {
    /**
     * A single stateless instance that callers can share.
     */
    public static final g_2 a = new g_2();

    public g_2() {
    }

    @Override
    public Iterable getNeighbors(Object current) {
        // Going through `getOriginal()` first means that walking from a substituted copy reaches
        // the same overridden members as walking from its source.
        return ((CallableMemberDescriptor) current).getOriginal().getOverriddenDescriptors();
    }
}
