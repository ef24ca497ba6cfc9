/*
 * Maps a pointer event and initial velocity, using screen density, to a long result.
 */
package scroll;

import androidx.compose.ui.unit.Density;
import androidx.compose.ui.input.pointer.PointerEvent;

public interface FlingBehavior {
    long computeFling(Density density, PointerEvent pointerEvent, long initialVelocity);

}
