/*
 * Returns the shared SnapTargetFling instance for any scroll state.
 */
package scroll;

import node.ScrollState;

public abstract class FlingDefaults {
    public static final FlingBehavior getFlingBehavior(ScrollState scrollState) {
        return SnapTargetFling.Instance;
    }
}
