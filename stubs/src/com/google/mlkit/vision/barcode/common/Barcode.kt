package com.google.mlkit.vision.barcode.common

/**
 * Stand-in for ML Kit's Barcode (left out of this build, see InputImage): what the scanner read.
 * format is one of ML Kit's FORMAT_ numbers. Only the member the app reads, and the format.
 */
class Barcode(val rawValue: String?, val format: Int)
