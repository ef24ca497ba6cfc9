/*
 * Gives a view a circular outline: a square with sides of the measured width and a corner radius
 * of half that width. A 40 px wide view gets radius 20; the height is not read.
 */
package app.itemlist;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import kotlin.jvm.internal.Intrinsics;

public final class SwatchOutlineProvider extends ViewOutlineProvider {
    SwatchOutlineProvider() {}

    @Override
    public void getOutline(View view, Outline outline) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(outline, "outline");
        int w = view.getMeasuredWidth();
        outline.setRoundRect(0, 0, w, w, w / 2.0f);
    }
}
