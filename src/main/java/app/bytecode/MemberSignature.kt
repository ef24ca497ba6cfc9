/*
 * Models a class member as a name plus a JVM descriptor, in two variants that render differently
 * and compare only within their own variant. Equality and hashing use both strings, so a field and
 * a method with the same name and descriptor never compare equal, and toString always yields the
 * asText form.
 */
package app.bytecode

internal sealed class MemberSignature {
    abstract val name: String
    abstract val desc: String
    abstract fun asText(): String
    override fun toString(): String = asText()

    class FieldSignature(override val name: String, override val desc: String) : MemberSignature() {
        // Name and descriptor are joined with a colon, e.g. "count" + "I" gives "count:I".
        override fun asText(): String = "$name:$desc"
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FieldSignature) return false
            if (name != other.name) return false
            if (desc != other.desc) return false
            return true
        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + desc.hashCode()
            return result
        }
    }

    /**
     * Unlike FieldSignature, this variant exposes component1 and component2, so only method
     * signatures can be destructured as val (name, desc) = signature.
     */
    class MethodSignature(override val name: String, override val desc: String) : MemberSignature() {
        /**
         * Methods join the parts with no separator, e.g. "run()V"; the descriptor's "(" marks where
         * the name ends.
         */
        override fun asText(): String = name + desc

        operator fun component1(): String = name

        operator fun component2(): String = desc

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MethodSignature) return false
            if (name != other.name) return false
            if (desc != other.desc) return false
            return true
        }

        /**
         * Uses the same 31-multiplier mix as FieldSignature, so a field and a method with equal
         * strings hash alike but still differ under equals.
         */
        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + desc.hashCode()
            return result
        }
    }
}
