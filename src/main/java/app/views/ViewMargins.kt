/*
 * Changes only the margins that are passed and keeps the rest, through androidx's
 * updateLayoutParams, which also sets the params back on the view.
 */
package app.views

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams

/**
 * Sets the given margins of this view's MarginLayoutParams and keeps the others; the view must
 * already have margin layout params (inflate it with its parent, even when not attaching).
 */
fun View.updateMargins(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null,
) {
    updateLayoutParams<ViewGroup.MarginLayoutParams> {
        // Example: updateMargins(top = 8) sets the top margin to 8 and keeps the current left,
        // right and bottom margins.
        setMargins(left ?: leftMargin, top ?: topMargin, right ?: rightMargin, bottom ?: bottomMargin)
    }
}
