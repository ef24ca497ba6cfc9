package com.google.mlkit.vision.barcode

/** Stand-in for ML Kit's BarcodeScanning (left out of this build, see InputImage). */
object BarcodeScanning {
    @JvmStatic
    fun getClient(options: BarcodeScannerOptions) = BarcodeScanner(options)
}
