/*
 * Checks Q_2.a on three pairs: 0b0110 with 0b0100 and with 0b0110 expect true, and 0b0110 with
 * 0b0011 expects false.
 */
package G

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class Q_2Test {
    @Test
    fun trueOnlyWhenEveryMaskBitIsSet() {
        assertTrue(Q_2.a(0b0110, 0b0100))
        assertTrue(Q_2.a(0b0110, 0b0110))
        assertFalse(Q_2.a(0b0110, 0b0011))
    }
}
