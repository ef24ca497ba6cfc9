/*
 * Checks MetadataVersion.isCompatibleWith across major and minor versions, and that nextMinor of
 * VERSION_1_9 gives 2.0.0.
 */
package app.bytecode

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MetadataVersionTest {
    @Test
    fun compatibilityRaisesTheRequestedVersionFirst() {
        val requested = MetadataVersion(1, 4, 0)
        assertTrue(MetadataVersion(1, 9, 0).isCompatibleWith(requested))
        // The same 1.9.0 numbers, built with the boolean flag set, are expected to be incompatible
        // with 1.4.0.
        assertFalse(MetadataVersion(intArrayOf(1, 9, 0), true).isCompatibleWith(requested))
        // A newer major is refused: 2.1.0 does not accept a request for 1.9.0.
        assertFalse(MetadataVersion(2, 1, 0).isCompatibleWith(MetadataVersion(1, 9, 0)))
        assertTrue(MetadataVersion(2, 0, 0).isCompatibleWith(requested))
        // A lower minor than requested fails: 1.0.0 against 1.4.0.
        assertFalse(MetadataVersion(1, 0, 0).isCompatibleWith(requested))
        assertArrayEquals(intArrayOf(2, 0, 0), MetadataVersion.VERSION_1_9.nextMinor().toArray())
    }
}
