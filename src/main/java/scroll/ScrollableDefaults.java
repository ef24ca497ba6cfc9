/*
 * Singleton of scroll defaults: the default scroll connection, a composable fling animator built
 * on the platform spline decay, a remembered overscroll effect, and the rule for reversing scroll
 * direction. The composable methods open and close replaceable groups around their work and emit
 * trace events only while tracing is active.
 */
package scroll;

import androidx.compose.animation.SplineBasedFloatDecayAnimationSpec_androidKt;
import androidx.compose.animation.core.DecayAnimationSpec;
import androidx.compose.foundation.AndroidOverscroll_androidKt;
import androidx.compose.foundation.OverscrollEffect;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.unit.LayoutDirection;

public final class ScrollableDefaults {
    public static final ScrollableDefaults Instance = new ScrollableDefaults();

    private ScrollableDefaults() {
    }

    public final ScrollConnection getScrollConnection() {
        return ScrollConnection.Companion.getDefault();
    }

    public final FlingAnimator flingBehavior(Composer $composer, int $changed) {
        // Start and end group calls must pair up with the same key on every composition. The final
        // end call closes this group after the inner remember group has closed.
        $composer.startReplaceableGroup(1107739818);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1107739818, $changed, -1, "androidx.compose.foundation.gestures.ScrollableDefaults.flingBehavior (Scrollable.kt:538)");
        }
        DecayAnimationSpec decaySpec = SplineBasedFloatDecayAnimationSpec_androidKt.rememberSplineBasedDecay($composer, 0);
        $composer.startReplaceableGroup(1157296644);
        boolean invalid$iv = $composer.changed(decaySpec);
        Object it$iv = $composer.rememberedValue();
        // The animator is rebuilt only when the decay spec changes or nothing has been remembered
        // yet, so recompositions reuse the same DefaultFlingAnimator.
        if (invalid$iv || it$iv == Composer.Companion.getEmpty()) {
            Object value$iv = new DefaultFlingAnimator(decaySpec, null, 2, null);
            $composer.updateRememberedValue(value$iv);
            it$iv = value$iv;
        }
        $composer.endReplaceableGroup();
        DefaultFlingAnimator flingAnimator = (DefaultFlingAnimator) it$iv;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        $composer.endReplaceableGroup();
        return flingAnimator;
    }

    public final OverscrollEffect overscrollEffect(Composer $composer, int $changed) {
        $composer.startReplaceableGroup(1809802212);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1809802212, $changed, -1, "androidx.compose.foundation.gestures.ScrollableDefaults.overscrollEffect (Scrollable.kt:551)");
        }
        OverscrollEffect overscrollEffectRememberOverscrollEffect = AndroidOverscroll_androidKt.rememberOverscrollEffect($composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        $composer.endReplaceableGroup();
        return overscrollEffectRememberOverscrollEffect;
    }

    public final boolean reverseDirection(LayoutDirection layoutDirection, Orientation orientation, boolean isReverseScrolling) {
        boolean areEqual;
        // Direction starts out reversed except for horizontal scrolling in right-to-left layouts,
        // and isReverseScrolling then flips it. Example: LTR vertical with false gives true; RTL
        // horizontal with false gives false, and with true gives true.
        if (layoutDirection != LayoutDirection.Rtl || orientation == Orientation.Vertical) {
            areEqual = true;
        } else {
            areEqual = false;
        }
        return areEqual ^ isReverseScrolling;
    }
}
