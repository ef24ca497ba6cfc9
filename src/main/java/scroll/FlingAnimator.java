/*
 * Suspending contract that runs a fling from a velocity within a ScrollScope.
 */
package scroll;

import androidx.compose.foundation.gestures.ScrollScope;

import kotlin.coroutines.Continuation;

public interface FlingAnimator {
    Object fling(ScrollScope scope, float velocity, Continuation continuation);

}
