/*
 * A Density that also offers a suspending awaitPostFling call.
 */
package scroll;

import kotlin.coroutines.Continuation;

import androidx.compose.ui.unit.Density;

public interface FlingDensity extends Density {
    Object awaitPostFling(Continuation continuation);

}
