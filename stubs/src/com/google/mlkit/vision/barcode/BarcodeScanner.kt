package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import java.util.concurrent.Executors

/**
 * Stand-in for ML Kit's barcode scanner (left out of this build, see InputImage): ZXing decodes the
 * image, off the main thread, into the barcodes it holds (none when it finds none). Only the member
 * BarcodeAnalyzer calls.
 */
class BarcodeScanner internal constructor(options: BarcodeScannerOptions) {
    private val hints = mapOf(
        DecodeHintType.TRY_HARDER to true,
        DecodeHintType.POSSIBLE_FORMATS to (options.formats.ifEmpty { FORMATS.keys }).mapNotNull { FORMATS[it] },
    )

    fun process(image: InputImage): Task<List<Barcode>> = Tasks.call(worker) {
        val source = PlanarYUVLuminanceSource(image.luminance, image.width, image.height, 0, 0, image.width, image.height, false)
        try {
            val result = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), hints)
            // At most one barcode comes back, unlike ML Kit, which lists every barcode it finds in
            // the image.
            listOf(Barcode(result.text, FORMATS.entries.firstOrNull { it.value == result.barcodeFormat }?.key ?: 0))
        } catch (e: ReaderException) {
            emptyList()
        }
    }

    private companion object {
        val worker = Executors.newSingleThreadExecutor { r -> Thread(r, "barcode-scanner").apply { isDaemon = true } }

        /** ML Kit's FORMAT_ numbers and the ZXing formats they name. */
        val FORMATS = mapOf(
            1 to BarcodeFormat.CODE_128, 2 to BarcodeFormat.CODE_39, 4 to BarcodeFormat.CODE_93, 8 to BarcodeFormat.CODABAR,
            16 to BarcodeFormat.DATA_MATRIX, 32 to BarcodeFormat.EAN_13, 64 to BarcodeFormat.EAN_8, 128 to BarcodeFormat.ITF,
            256 to BarcodeFormat.QR_CODE, 512 to BarcodeFormat.UPC_A, 1024 to BarcodeFormat.UPC_E, 2048 to BarcodeFormat.PDF_417,
            4096 to BarcodeFormat.AZTEC,
        )
    }
}
