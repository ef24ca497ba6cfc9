/*
 * Holds the fling motion helpers for each axis and the rules for pointer scrolling. Each axis
 * motion shrinks an offset toward zero along its axis and reports that axis's absolute value as
 * the velocity. getScrollSpacing scales the touch slop down for mice, and isFlingInProgress checks
 * whether a pointer's change is still unconsumed.
 */
package scroll;

import java.util.List;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.OffsetKt;
import androidx.compose.ui.input.pointer.PointerEvent;
import androidx.compose.ui.input.pointer.PointerId;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.input.pointer.PointerType;
import androidx.compose.ui.platform.ViewConfiguration;
import androidx.compose.ui.unit.Dp;

public abstract class ScrollPhysics {
    private static final ScrollMotion horizontalFling;
    private static final ScrollMotion verticalFling;
    private static final ScrollMotion fixedFling;
    private static final float minFlingDistance = Dp.of((float) 0.125d);
    private static final float flingThreshold = Dp.of(18);
    /**
     * flingRatio is 0.125dp / 18dp, about 0.00694, which is a plain scale factor because the units
     * cancel.
     */
    private static final float flingRatio = minFlingDistance / flingThreshold;

    public static final boolean isFlingInProgress(PointerEvent pointerEvent, long id) {
        return hasFlingTarget(pointerEvent, id);
    }

    // true when no change with this id exists or the matching change is not consumed
    private static final boolean hasFlingTarget(PointerEvent pointerEvent, long id) {
        PointerInputChange c;
        List changes = pointerEvent.getChanges();
        int i = 0;
        int size = changes.size();
        while (true) {
            if (i >= size) {
                c = null;
                break;
            }
            Object item = changes.get(i);
            i++;
            if (PointerId.equals(((PointerInputChange) item).getId(), id)) {
                c = (PointerInputChange) item;
                break;
            }
        }
        PointerInputChange change = c;
        return !(change != null && change.isConsumed());
    }

    public static final float getScrollSpacing(ViewConfiguration viewConfiguration, int type) {
        // Example: with a touch slop of 24 px, a mouse gets 24 × 0.00694 ≈ 0.167 px, while touch
        // and other pointer types keep 24 px.
        return PointerType.equals(type, PointerType.Companion.getMouse()) ? viewConfiguration.getTouchSlop() * flingRatio : viewConfiguration.getTouchSlop();
    }

    public static final ScrollMotion getFlingSpec(Orientation orientation) {
        // Any orientation other than Vertical gets horizontalFling; fixedFling is not returned
        // here.
        return orientation == Orientation.Vertical ? verticalFling : horizontalFling;
    }

    static {

        horizontalFling = new ScrollMotion() {
            @Override
            public long offsetBy(long axis, float deltaPx) {
                // Moves x toward zero by deltaPx: x = 30 with deltaPx = 5 gives 25, and x = -30
                // gives -25. A zero x stays zero because its sign is 0, and y is kept.
                return OffsetKt.Offset(Offset.getX(axis) - (Math.signum(Offset.getX(axis)) * deltaPx), Offset.getY(axis));
            }

            @Override
            public float velocityOf(long offset) {
                return Math.abs(Offset.getX(offset));
            }
        };
        verticalFling = new ScrollMotion() {
            @Override
            public long offsetBy(long offset, float delta) {
                return OffsetKt.Offset(Offset.getX(offset), Offset.getY(offset) - (Math.signum(Offset.getY(offset)) * delta));
            }

            @Override
            public float velocityOf(long offset) {
                return Math.abs(Offset.getY(offset));
            }
        };
        fixedFling = new ScrollMotion() {

            @Override
            public long offsetBy(long offset, float delta) {
                // Shrinks the offset along its own direction: (3, 4) has length 5, so a delta of 1
                // gives (3, 4) - (0.6, 0.8) = (2.4, 3.2).
                return Offset.minus(offset, Offset.times(Offset.div(offset, velocityOf(offset)), delta));
            }

            @Override
            public float velocityOf(long offset) {
                return Offset.getDistance(offset);
            }
        };
    }
}
