/*
 * Wraps the TapTargetView library to highlight views with a titled overlay in one shared style. It
 * has two paths. addTarget collects targets into a list that show plays as a sequence, and the
 * setListener callback runs when the sequence finishes. showTarget and showTargetRes display one
 * target at once, each with its own callback. The builder chain appears in both addTarget and
 * showTarget, so a style change has to be made in both places.
 */
package app.shelflife

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import androidx.core.content.ContextCompat
import com.getkeepsafe.taptargetview.TapTargetView
import ru.selvarel.android.R

class TapTargetHelper(private val activity: Activity) {

    /**
     * Filled by addTarget and never cleared, so calling show again replays every target added so
     * far.
     */
    private val targets = ArrayList<TapTarget>()
    /**
     * Used only by the sequence path; single targets shown through showTarget take their own
     * listener.
     */
    private var listener: (() -> Unit)? = null

    /**
     * alpha feeds outerCircleAlpha: DEFAULT at 0.96 is nearly opaque, while TRANSLUCENT at 0.80
     * lets more of the screen through.
     */
    enum class OuterCircleStyle(val alpha: Float) {
        DEFAULT(0.96f),
        TRANSLUCENT(0.80f)
    }

    /**
     * Returns this so it can be chained with addTarget before show.
     */
    fun setListener(listener: () -> Unit): TapTargetHelper {
        this.listener = listener
        return this
    }

    /**
     * Only queues the target; nothing appears until show is called.
     */
    fun addTarget(
        target: View,
        @StringRes title: Int,
        @StringRes description: Int?,
        cancelable: Boolean,
        drawShadow: Boolean,
        outerCircleTransparency: OuterCircleStyle = OuterCircleStyle.TRANSLUCENT,
        @DrawableRes image: Int? = null,
        targetRadius: Int? = null): TapTargetHelper {
        val titleText = activity.getString(title)
        val descriptionText = description?.let { activity.getString(it) }
        val targetBuilder = TapTarget.forView(target, titleText, descriptionText)
            .outerCircleColor(R.color.md_grey_900)
            .outerCircleAlpha(outerCircleTransparency.alpha)
            .targetCircleColorInt(Color.BLACK)
            .titleTextDimen(R.dimen.tapTargetWidth)
            .titleTextColorInt(Color.WHITE)
            .descriptionTextDimen(R.dimen.tapTargetTextSize)
            .descriptionTextColorInt(Color.WHITE)
            .descriptionTextAlpha(0.8f)
            .dimColorInt(Color.BLACK)
            .transparentTarget(true)
            .drawShadow(drawShadow)
            .tintTarget(true)
            .cancelable(cancelable)
        // ContextCompat resolves the drawable against the activity; without an image the builder's
        // default is kept.
        image?.let {
            targetBuilder.icon(ContextCompat.getDrawable(activity, it))
        }
        targetRadius?.let { targetBuilder.targetRadius(it) }
        targets += targetBuilder
        return this
    }

    fun show() {
        // With no targets there is nothing to play, so it fails before building a sequence.
        if (targets.isEmpty()) {
            throw IllegalStateException("You must add at least one target view before showing!")
        }
        // continueOnCancel(true) makes a canceled target move on to the next one, so the sequence
        // can still reach onSequenceFinish and run the callback.
        TapTargetSequence(activity)
            .targets(targets)
            .listener(object : TapTargetSequence.Listener {
                override fun onSequenceCanceled(lastTarget: TapTarget) {
                    // ignore
                }

                override fun onSequenceFinish() {
                    listener?.invoke()
                }

                override fun onSequenceStep(target: TapTarget?, targetClicked: Boolean) {
                    // ignore
                }
            })
            .continueOnCancel(true)
            .start()
    }

    /**
     * Resolves the string resources to text and delegates to showTarget; it has no targetRadius
     * parameter, so the default radius is used.
     */
    fun showTargetRes(
        target: View,
        @StringRes title: Int,
        @StringRes description: Int?,
        cancelable: Boolean,
        drawShadow: Boolean,
        listener: (() -> Unit)? = null,
        outerCircleTransparency: OuterCircleStyle = OuterCircleStyle.TRANSLUCENT,
        @DrawableRes image: Int? = null,
        suppressTargetClick: Boolean = false
    ) {
        val titleText = activity.getString(title)
        val descriptionText = description?.let { activity.getString(it) }
        showTarget(
            target = target,
            title = titleText,
            description = descriptionText,
            cancelable = cancelable,
            drawShadow = drawShadow,
            listener = listener,
            outerCircleTransparency = outerCircleTransparency,
            image = image,
            suppressTargetClick = suppressTargetClick
        )
    }

    fun showTarget(
        target: View,
        title: String,
        description: String?,
        cancelable: Boolean,
        drawShadow: Boolean,
        listener: (() -> Unit)? = null,
        outerCircleTransparency: OuterCircleStyle = OuterCircleStyle.TRANSLUCENT,
        @DrawableRes image: Int? = null,
        suppressTargetClick: Boolean = false,
        targetRadius: Int? = null
    ) {
        val targetBuilder = TapTarget.forView(target, title, description)
            .outerCircleColor(R.color.md_grey_900)
            .outerCircleAlpha(outerCircleTransparency.alpha)
            .targetCircleColorInt(Color.BLACK)
            .titleTextDimen(R.dimen.tapTargetWidth)
            .titleTextColorInt(Color.WHITE)
            .descriptionTextDimen(R.dimen.tapTargetTextSize)
            .descriptionTextColorInt(Color.WHITE)
            .descriptionTextAlpha(0.8f)
            .dimColorInt(Color.BLACK)
            .transparentTarget(true)
            .drawShadow(drawShadow)
            .tintTarget(true)
            .cancelable(cancelable)
        image?.let {
            targetBuilder.icon(ContextCompat.getDrawable(activity, it))
        }
        // The radius is in dp; without it the library's default radius is kept.
        targetRadius?.let { targetBuilder.targetRadius(it) }
        // Displayed at once, independent of the targets list and show.
        TapTargetView.showFor(
            activity,
            targetBuilder,
            TargetListener(
                listener = listener,
                suppressTargetClick = suppressTargetClick,
                target = target
            )
        )
    }

    /**
     * Connects library callbacks to the app: a tap on the highlight can be forwarded to the real
     * view, and a dismissal runs the callback.
     */
    private class TargetListener(
        private val suppressTargetClick: Boolean,
        private val target: View,
        val listener: (() -> Unit)?
    ) : TapTargetView.Listener() {
        override fun onTargetClick(view: TapTargetView?) {
            // The base call keeps the library's own handling of the tap before any forwarding.
            super.onTargetClick(view)
            if (!suppressTargetClick) {
                // Forwards the tap so the highlighted control reacts as if touched;
                // suppressTargetClick turns this off when the tap should only close the overlay.
                target.performClick()
            }
        }

        override fun onTargetDismissed(view: TapTargetView?, userInitiated: Boolean) {
            super.onTargetDismissed(view, userInitiated)
            // Runs whether or not the user caused the dismissal, since userInitiated is not
            // checked.
            listener?.invoke()
        }
    }

    companion object
}
