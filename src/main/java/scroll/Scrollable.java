/*
 * Scroll target contract with a suspending prioritized scroll, an in-progress flag and an
 * immediate scrollBy; both direction checks default to true.
 */
package scroll;

import androidx.compose.foundation.MutatePriority;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface Scrollable {
    Object scroll(MutatePriority priority, Function2 block, Continuation continuation);

    boolean isScrollInProgress();

    default boolean canScrollBackward() {
        return true;
    }

    default boolean canScrollForward() {
        return true;
    }

    float scrollBy(float delta);

    /**
     * Bridge for default arguments: bit 0 of i set means the caller omitted the priority, which
     * then becomes MutatePriority.Default. A non-null obj marks an unsupported super call.
     */
    static Object scroll$default(Scrollable scrollable, MutatePriority mutatePriority, Function2 block, Continuation continuation, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: scroll");
        }
        if ((i & 1) != 0) {
            mutatePriority = MutatePriority.Default;
        }
        return scrollable.scroll(mutatePriority, block, continuation);
    }
}
