/*
 * Represents a major.minor.patch metadata version and decides whether it can be read under a
 * language version's metadata version. isCompatibleWith accepts 2.0 outright. Otherwise it raises
 * the target to a floor through coerceAtMost, 1.8 when strict and 1.9 when not, and accepts only
 * if this version's major and minor are not newer.
 */
package app.bytecode

import kotlin.reflect.jvm.internal.impl.metadata.deserialization.BinaryVersion

class MetadataVersion(versionArray: IntArray, val isStrictSemantics: Boolean) :
    BinaryVersion(*versionArray.copyOf()) {
    companion object {
        @JvmField
        val VERSION_1_8 = MetadataVersion(1, 8, 0)

        @JvmField
        val VERSION_1_9 = VERSION_1_8.nextMinor()

        @JvmField
        val ZERO = MetadataVersion()
    }

    constructor(vararg numbers: Int) : this(numbers, false)

    fun isCompatibleWith(metadataVersionFromLanguageVersion: MetadataVersion): Boolean {
        return if (major == 2 && minor == 0 && VERSION_1_8.major == 1 && VERSION_1_8.minor == 8) {
            true
        } else {
            // The strict flag comes from this version, not the argument. Strict 1.9 against 1.7
            // makes the target 1.8; 1.9 is newer, so the result is false. Non-strict makes the
            // target 1.9, and the result is true.
            isBackwardCompatibleWith(metadataVersionFromLanguageVersion.coerceAtMost(isStrictSemantics))
        }
    }

    fun coerceAtMost(stable: Boolean): MetadataVersion {
        return (if (stable) VERSION_1_8 else VERSION_1_9).let { version ->
            if (version.isNewerThan(this)) version else this
        }
    }

    fun nextMinor(): MetadataVersion {
        return if (major == 1 && minor == 9) {
            MetadataVersion(2, 0, 0)
        } else {
            MetadataVersion(major, minor + 1, 0)
        }
    }

    private fun isBackwardCompatibleWith(version: MetadataVersion): Boolean {
        return when {
            major == 1 && minor == 0 -> false
            major == 0 -> false
            else -> !isNewerThan(version)
        }
    }

    private fun isNewerThan(version: MetadataVersion): Boolean {
        // Patch is ignored, so 1.9.5 is not newer than 1.9.0.
        return major > version.major || major >= version.major && minor > version.minor
    }
}
