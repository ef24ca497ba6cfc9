package ui

import androidx.compose.ui.util.packFloats as packScaleFactor

/**
 * Holds two Float bit patterns in one Long: scaleX in the high 32 bits, scaleY in the low 32.
 */
inline class ScaleFactor(private val packedValue: Long) {
    /**
     * The horizontal scaling factor.
     * A value of 1.0F corresponds to no scaling,
     * values below 1.0F represent down-scaling
     * and values above 1.0F up-scaling.
     */
    val scaleX: Float get() {
        check(packedValue != Unspecified) { "ScaleFactor is unspecified" }

        val v = packedValue ushr 32
        return Float.fromBits(v.toInt())
    }

    /**
     * The vertical scaling factor.
     * A value of 1.0F corresponds to no scaling,
     * values below 1.0F represent down-scaling
     * and values above 1.0F up-scaling.
     */
    val scaleY: Float get() {
        check(packedValue != Unspecified) { "ScaleFactor is unspecified" }

        val v = packedValue and 0xFFFFFFFF
        return Float.fromBits(v.toInt())
    }

    companion object {
        /**
         * The check compares raw bits, so this NaN pair still matches itself even though NaN never
         * equals NaN.
         */
        private val Unspecified = packScaleFactor(Float.NaN, Float.NaN)
    }
}
