/*
 * Computes a fling by summing the scroll deltas of every pointer change in the event and scaling
 * that sum by minus 64dp in pixels. The result depends only on the event's changes and the
 * density.
 */
package scroll;

import java.util.List;

import androidx.compose.ui.unit.Density;
import androidx.compose.ui.input.pointer.PointerEvent;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.unit.Dp;

final class SnapTargetFling implements FlingBehavior {
    public static final SnapTargetFling Instance = new SnapTargetFling();

    private SnapTargetFling() {
    }

    @Override
    public long computeFling(Density density, PointerEvent pointer, long scroll) {
        List changes = pointer.getChanges();
        Offset total = Offset.box(Offset.Companion.getZero());
        int i = 0;
        int size = changes.size();
        // With no changes the sum stays zero, giving a zero offset. Example at density 2: a delta
        // of (0, 1) becomes (0, -128).
        while (i < size) {
            Object item = changes.get(i);
            i++;
            total = Offset.box(Offset.plus(total.unbox(), ((PointerInputChange) item).getScrollDelta()));
        }
        // summed delta of all changes, scaled by -64dp
        return Offset.times(total.unbox(), -density.toPx(Dp.of(64)));
    }
}
