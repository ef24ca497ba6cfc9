/*
 * Models a metadata version as integer components, reads one from a stream, and tests it against
 * the fixed 1.0.7 version.
 */
package metadata

import java.io.DataInputStream
import java.io.InputStream
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.BinaryVersion

class MetadataVersion(vararg numbers: Int) : BinaryVersion(*numbers) {
    companion object {
        @JvmField
        val KOTLIN_1_0_7 = MetadataVersion(1, 0, 7)

        @JvmField
        val INVALID_VERSION = MetadataVersion()

        /**
         * A count of zero or below gives an empty range, so no components are read, the same as
         * INVALID_VERSION.
         */
        fun readFrom(stream: InputStream): MetadataVersion {
            val dataInput = DataInputStream(stream)
            // the first int is the number of version components that follow
            return MetadataVersion(*(1..dataInput.readInt()).map { dataInput.readInt() }.toIntArray())
        }
    }

    val isCompatibleWithRuntime: Boolean
        get() = isCompatibleTo(KOTLIN_1_0_7)
}
