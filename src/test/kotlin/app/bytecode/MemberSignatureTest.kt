/*
 * Checks the text form of field and method signatures, and that a field and a method with the same
 * name and descriptor are not equal.
 */
package app.bytecode

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class MemberSignatureTest {
    @Test
    fun fieldsJoinWithAColonMethodsWithout() {
        assertEquals("count:I", MemberSignature.FieldSignature("count", "I").toString())
        assertEquals("run()V", MemberSignature.MethodSignature("run", "()V").toString())
        assertNotEquals(MemberSignature.FieldSignature("a", "I"), MemberSignature.MethodSignature("a", "I"))
    }
}
