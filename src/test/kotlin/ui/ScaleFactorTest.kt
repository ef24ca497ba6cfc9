/*
 * Checks that ScaleFactor unpacks X and Y, including a negative X, from floats packed by
 * packFloats, and that reading a scale of an unspecified (NaN) value throws IllegalStateException.
 */
package ui

import androidx.compose.ui.util.packFloats
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ScaleFactorTest {
    @Test
    fun unpacksBothScalesAndRejectsUnspecified() {
        val scale = ScaleFactor(packFloats(-2f, 0.5f))
        assertEquals(-2f, scale.scaleX, 0f)
        assertEquals(0.5f, scale.scaleY, 0f)
        assertThrows(IllegalStateException::class.java) { ScaleFactor(packFloats(Float.NaN, Float.NaN)).scaleY }
    }
}
