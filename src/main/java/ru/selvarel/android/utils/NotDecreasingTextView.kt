package ru.selvarel.android.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.max

/**
 * A TextView whose measured size never shrinks: a shorter text keeps the largest width and height
 * measured so far, so the views around it do not jump when the text changes.
 */
class NotDecreasingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var largestWidth = 0
    private var largestHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        largestWidth = max(largestWidth, measuredWidth)
        largestHeight = max(largestHeight, measuredHeight)
        // The parent's limits still apply: an exact or at-most spec caps the kept size.
        setMeasuredDimension(
            resolveSize(largestWidth, widthMeasureSpec),
            resolveSize(largestHeight, heightMeasureSpec),
        )
    }
}
