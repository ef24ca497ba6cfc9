package scroll;

import kotlin.coroutines.Continuation;

public interface FlingAnimator {
    /**
     * Suspend-style call; the result may arrive later through continuation.
     */
    Object fling(ScrollScope scope, float velocity, Continuation continuation);

}
