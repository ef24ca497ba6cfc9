/*
 * Gives a view a round outline: a square with sides of the measured width and radius width/2. A 24
 * px view is clipped to a circle of radius 12; the height is not read.
 */
package app.itemlist;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import kotlin.jvm.internal.Intrinsics;

public final class TagOutlineProvider extends ViewOutlineProvider {
    TagOutlineProvider() {}

    @Override
    public void getOutline(View view, Outline outline) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(outline, "outline");
        int w = view.getMeasuredWidth();
        outline.setRoundRect(0, 0, w, w, w / 2.0f);
    }
}
