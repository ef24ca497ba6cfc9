/*
 * Checks that MetadataVersion.readFrom reads version numbers written as big-endian ints, and which
 * versions count as compatible with the runtime.
 */
package metadata

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MetadataVersionTest {
    @Test
    fun readsTheVersionAndChecksItAgainstTheRuntime() {
        val out = ByteArrayOutputStream()
        // Writes four ints in big-endian order: 3, then 1, 0, 5. The read is expected to consume
        // the leading 3 and keep the three numbers after it.
        DataOutputStream(out).run { intArrayOf(3, 1, 0, 5).forEach { writeInt(it) } }
        val read = MetadataVersion.readFrom(ByteArrayInputStream(out.toByteArray()))

        assertArrayEquals(intArrayOf(1, 0, 5), read.toArray())
        // 1.0.5 is accepted, and below both 1.1.0 and 2.0.0 are refused.
        assertTrue(read.isCompatibleWithRuntime)
        assertFalse(MetadataVersion(1, 1, 0).isCompatibleWithRuntime)
        assertFalse(MetadataVersion(2, 0, 0).isCompatibleWithRuntime)
    }
}
