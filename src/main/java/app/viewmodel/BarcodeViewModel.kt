/*
 * Turns a list of barcode strings into bitmaps off the main thread and exposes them through
 * barcodeState. Strings of up to 8 characters are encoded as EAN-8 and longer ones as EAN-13, and
 * each encoded matrix is copied pixel by pixel into a bitmap of the requested size. Strings that
 * fail to encode are logged and dropped, so the state ends as success with the rest, or empty if
 * none succeeded. After a non-empty result, later loadBarcodes calls do nothing, so the first
 * successful list and size are kept.
 */
package app.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import androidx.core.graphics.createBitmap
import androidx.core.graphics.set
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import app.model.BarcodePageInfo
import app.resource.Resource
import com.google.zxing.BarcodeFormat
import com.google.zxing.Writer
import com.google.zxing.oned.EAN13Writer
import com.google.zxing.oned.EAN8Writer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BarcodeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Starts in loading, so collectors show progress before loadBarcodes runs.
     */
    val barcodeState: MutableStateFlow<Resource<List<BarcodePageInfo>>> = MutableStateFlow(Resource.loading())

    fun loadBarcodes(
        barcodeList: ArrayList<String>,
        width: Int,
        height: Int
    ) {
        // Barcodes already generated: nothing to do
        if (!barcodeState.value.data.isNullOrEmpty()) {
            return
        }
        // Resets an earlier empty result to loading before a new attempt.
        barcodeState.value = Resource.loading()
        viewModelScope.launch {
            // The per-pixel loops are CPU work, so they run on Dispatchers.Default rather than the
            // main thread.
            val barcodes = withContext(Dispatchers.Default) {
                val result = ArrayList<BarcodePageInfo>()
                for (barcode in barcodeList) {
                    val generatedBarcode = encodeBarcode(barcode, width, height)
                    if (generatedBarcode != null) {
                        result.add(generatedBarcode)
                    }
                }
                result
            }
            barcodeState.value = if (barcodes.isEmpty()) Resource.empty() else Resource.success(barcodes)
        }
    }

    /**
     * Returns null instead of throwing, for example when the writer rejects content of the wrong
     * length or with non-digit characters.
     */
    private fun encodeBarcode(barcode: String, width: Int, height: Int): BarcodePageInfo? {
        val codeBitmap: Bitmap?
        var codeWriter: Writer?
        if (barcode.length <= 8) {
            codeWriter = EAN8Writer()
            try {
                val barcodeMatrix =
                    codeWriter.encode(barcode, BarcodeFormat.EAN_8, width, height)
                codeBitmap = createBitmap(width, height)
                // Set matrix cells become black and unset cells white, covering the whole width by
                // height area.
                for (x in 0 until width) {
                    for (y in 0 until height) {
                        codeBitmap[x, y] =
                            if (barcodeMatrix[x, y]) Color.BLACK else Color.WHITE
                    }
                }
                return BarcodePageInfo(codeBitmap, barcode)
            } catch (e: Exception) {
                AppLogger.logException(e)
                return null
            }
        } else {
            codeWriter = EAN13Writer()
            try {
                val barcodeMatrix =
                    codeWriter.encode(barcode, BarcodeFormat.EAN_13, width, height)
                codeBitmap = createBitmap(width, height)
                for (x in 0 until width) {
                    for (y in 0 until height) {
                        codeBitmap[x, y] =
                            if (barcodeMatrix[x, y]) Color.BLACK else Color.WHITE
                    }
                }
                return BarcodePageInfo(codeBitmap, barcode)
            } catch (e: Exception) {
                AppLogger.logException(e)
                return null
            }
        }
    }
}
