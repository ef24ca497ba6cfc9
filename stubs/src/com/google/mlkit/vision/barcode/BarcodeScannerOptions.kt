package com.google.mlkit.vision.barcode

/**
 * Stand-in for ML Kit's BarcodeScannerOptions (left out of this build, see InputImage): the
 * formats a scanner looks for, as ML Kit's FORMAT_ numbers (none: every format).
 */
class BarcodeScannerOptions private constructor(val formats: Set<Int>) {
    class Builder {
        private var formats = emptySet<Int>()

        fun setBarcodeFormats(format: Int, vararg moreFormats: Int): Builder = apply { formats = setOf(format) + moreFormats.toSet() }

        fun build() = BarcodeScannerOptions(formats)
    }
}
