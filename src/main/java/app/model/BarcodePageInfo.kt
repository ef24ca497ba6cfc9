package app.model

import android.graphics.Bitmap

/**
 * One page of the barcode viewer: the drawn barcode and the code it encodes.
 */
data class BarcodePageInfo(val imageBitmap: Bitmap, val code: String)
