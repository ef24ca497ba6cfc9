/*
 * Builds a Scrollable by wrapping the given function in ClassSupertypeResolver.
 */
package scroll;

import kotlin.jvm.functions.Function1;

public abstract class ScrollFactoryKt {
    public static final Scrollable createScrollBehavior(Function1 source) {
        return new ClassSupertypeResolver(source);
    }
}
