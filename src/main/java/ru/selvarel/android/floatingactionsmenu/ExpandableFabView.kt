/*
 * Builds a vertical floating action menu with the main button at the bottom and action buttons
 * stacked above it. Each click on the main button or an action flips the expanded flag. It then
 * starts one 250 ms linear animator set that slides and fades the action buttons and rotates the
 * main button, after cancelling the set that was running. Separately, hide and show fade this
 * whole view's alpha without touching the expanded state.
 */
package ru.selvarel.android.floatingactionsmenu

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.Space
import com.google.android.material.floatingactionbutton.FloatingActionButton
import android.animation.AnimatorListenerAdapter as AnimatorCallbacks
import fabmenu.DimenRes
import fabmenu.DrawableRes
import fabmenu.FabAction

class ExpandableFabView : LinearLayout {

    /**
     * Records the target state; it is flipped as soon as an animation starts, not when it
     * finishes.
     */
    private var expanded = false
    private var animating = false

    /**
     * The running expand or collapse set, kept so the next toggle can cancel it.
     */
    private var menuAnimator: Animator? = null

    private val actionButtons = ArrayList<FloatingActionButton>()

    private val mainButton: FloatingActionButton

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        getContext().resources.getDimensionPixelOffset(DimenRes.menuPadding).let { padding ->
            setPadding(padding, padding, padding, padding)
            // Lets buttons translated below their slot draw into the padding instead of being
            // clipped.
            clipToPadding = false
        }

        orientation = VERTICAL

        mainButton = FloatingActionButton(getContext()).also {
            it.setImageResource(DrawableRes.mainButtonIcon)
            it.setOnClickListener(this::onMainButtonClick)
        }
        addView(mainButton)
    }

    /**
     * Runs the action's callback first, then toggles, so picking an action from the open menu
     * closes it.
     */
    private fun handleActionClick(action: FabAction, view: View) {
        action.onClick?.invoke()
        toggle()
    }

    private fun collapse() {
        mutableListOf<Animator>().also { list ->
            actionButtons.forEach {
                // Only end values are given, so each button moves from its current offset to one
                // button-height down; before layout the height is 0 and only the fade runs.
                ObjectAnimator.ofPropertyValuesHolder(
                    it,
                    PropertyValuesHolder.ofFloat(TRANSLATION_Y, it.height.toFloat()),
                    PropertyValuesHolder.ofFloat(ALPHA, 0f)
                ).also { animator ->
                    list.add(animator)
                }
            }
        }.also { list ->
            ObjectAnimator.ofFloat(mainButton, ROTATION, 0f).also {
                // The rotation starts from the current angle, so a collapse that interrupts an
                // expand at -90 degrees turns back from -90 to 0.
                list.add(it)
            }
        }.let {
            AnimatorSet().also { set -> set.playTogether(*it.toTypedArray()) }
        }.also {
            it.duration = 250L
            it.interpolator = LinearInterpolator()
            it.addListener(object : AnimatorCallbacks() {
                override fun onAnimationEnd(animation: Animator) {
                    // INVISIBLE keeps each button's slot in the layout but stops it taking clicks.
                    actionButtons.forEach { button ->
                        button.visibility = View.INVISIBLE
                    }
                }
            })
        }.apply {
            menuAnimator?.cancel()
            menuAnimator = this
            start()
        }
    }

    private fun getSpace(): View {
        return Space(getContext()).also {
            it.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getContext().resources.getDimensionPixelOffset(DimenRes.actionSpacing)
            )
        }
    }

    private fun onMainButtonClick(view: View) {
        toggle()
    }

    private fun expand() {
        mutableListOf<Animator>().also { list ->
            actionButtons.forEach {
                // Each button is reset to one button-height down and transparent, so even after an
                // interrupted collapse the slide restarts from the bottom.
                it.alpha = 0f
                it.translationY = it.height.toFloat()
                ObjectAnimator.ofPropertyValuesHolder(
                    it,
                    PropertyValuesHolder.ofFloat(TRANSLATION_Y, 0f),
                    PropertyValuesHolder.ofFloat(ALPHA, 1f)
                ).also { animator ->
                    list.add(animator)
                }
            }
        }.also { list ->
            ObjectAnimator.ofFloat(mainButton, ROTATION, -180f).also {
                list.add(it)
            }
        }.let {
            AnimatorSet().also { set ->
                set.playTogether(*it.toTypedArray())
            }
        }.also {
            it.duration = 250L
            it.interpolator = LinearInterpolator()
            it.addListener(object : AnimatorCallbacks() {
                override fun onAnimationStart(animation: Animator) {
                    actionButtons.forEach { button ->
                        button.visibility = View.VISIBLE
                    }
                }
            })
        }.apply {
            // Cancelling first matters: a cancelled collapse runs its end listener and hides the
            // buttons, and only then does this set's start listener make them visible.
            menuAnimator?.cancel()
            menuAnimator = this
            start()
        }
    }

    private fun fade(show: Boolean) {
        // A fade already in progress is not interrupted
        if (animating) {
            return
        }

        animating = true

        val alpha = if (show) 1f else 0f

        // Animates this whole view's alpha and leaves visibility and the expanded state unchanged;
        // a show requested while a hide runs is dropped.
        animate()
            .alpha(alpha)
            .setInterpolator(LinearInterpolator())
            .setDuration(250L)
            .setListener(object : AnimatorCallbacks() {
                override fun onAnimationCancel(animation: Animator) {
                    animating = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                }
            })
            .start()
    }

    private fun toggle() {
        if (expanded) {
            collapse()
        } else {
            expand()
        }

        expanded = !expanded
    }

    /**
     * Both the spacer and the button go in at index 0, so the button sits above its spacer, the
     * newest action is topmost and the main button stays last.
     */
    fun addAction(action: FabAction) {
        // New actions are stacked above the existing ones, separated by a spacer
        addView(getSpace(), 0)
        FloatingActionButton(getContext()).also {
            action.icon?.let(it::setImageResource)
            it.setOnClickListener {
                handleActionClick(action, it)
            }
            // New buttons stay hidden until the next expand, even if the menu is open now.
            it.visibility = View.INVISIBLE
        }.also {
            addView(it, 0)
            actionButtons += it
        }
    }

    fun hide() {
        fade(false)
    }

    fun show() {
        fade(true)
    }

    companion object

}
