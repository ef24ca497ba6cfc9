/*
 * Suspending contract for running a scroll block, given as a Function2, under a MutatePriority.
 */
package scroll;

import androidx.compose.foundation.MutatePriority;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface ScrollSession {
    Object performScroll(MutatePriority priority, Function2 block, Continuation continuation);

}
