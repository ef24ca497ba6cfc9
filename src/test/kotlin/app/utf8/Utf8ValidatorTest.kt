/*
 * Checks Utf8Validator on whole byte arrays, both valid and malformed, and on a three-byte
 * sequence split across two calls that carry a returned state between them.
 */
package app.utf8

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class Utf8ValidatorTest {
    /**
     * Takes Int literals so that values above 0x7F can be written unsigned. toByte keeps only the
     * low eight bits, so 0xC0 becomes -64.
     */
    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Test
    fun acceptsValidAndRejectsBrokenUtf8() {
        assertTrue(Utf8Validator.isWellFormed("ok, привет, € 𝄞".toByteArray()))
        listOf(
            bytes(0xC0, 0x80), // overlong two-byte form
            bytes(0x80), // a continuation byte with no lead
            bytes(0xE0, 0x80, 0x80), // overlong three-byte form
            bytes(0xED, 0xA0, 0x80), // a surrogate
            bytes(0xF4, 0x90, 0x80, 0x80), // above U+10FFFF
            bytes(0xE2, 0x82), // cut short
        ).forEach { assertFalse(it.joinToString(), Utf8Validator.isWellFormed(it)) }
    }

    @Test
    fun sequenceSplitAcrossChunksResumesFromItsState() {
        val euro = "€".toByteArray()
        // Reads only the first byte of the three-byte euro sign, which leaves the sequence open.
        val state = Utf8Validator.findMalformed(euro, 0, 1)
        // An open sequence is expected to give a state that is neither 0 nor -1.
        assertTrue(state != 0 && state != -1)
        // Resuming from that state with the remaining two bytes finishes the sequence and gives 0.
        // A plain 0x41 in their place gives -1.
        assertEquals(0, Utf8Validator.checkContinuation(state, euro, 1, 3))
        assertEquals(-1, Utf8Validator.checkContinuation(state, bytes(0x41), 0, 1))
    }
}
