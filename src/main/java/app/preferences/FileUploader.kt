/*
 * Decodes the photo in two passes, shrinks it and writes it as a JPEG at QUALITY into the cache,
 * all on the IO dispatcher.
 */
package app.preferences

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Prepares a product photo for upload: a JPEG copy in the cache directory whose longer side is at
 * most MAX_SIDE pixels. The original file is left as it is; the caller deletes both.
 */
class FileUploader(private val context: Context) {

    suspend fun compress(file: File): File = withContext(Dispatchers.IO) {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds only the size is read and no pixels are allocated.
        BitmapFactory.decodeFile(file.path, bounds)
        var sampleSize = 1
        // Doubles the sample size while one more halving still leaves at least MAX_SIDE: a
        // 4000×3000 photo stops at 2 and decodes at about 2000×1500.
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2
        }
        val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: throw IllegalArgumentException("Not an image: ${file.name}")
        val longer = maxOf(bitmap.width, bitmap.height)
        // Scales the longer side to exactly MAX_SIDE and keeps the ratio: 2000×1500 becomes
        // 1280×960.
        val scaled = if (longer > MAX_SIDE) {
            Bitmap.createScaledBitmap(
                bitmap,
                bitmap.width * MAX_SIDE / longer,
                bitmap.height * MAX_SIDE / longer,
                true
            )
        } else bitmap
        val result = File.createTempFile("upload_", ".jpg", context.cacheDir)
        FileOutputStream(result).use { scaled.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        // The bitmaps are recycled only after the JPEG is written. When no scaling happened they
        // are the same object and are recycled once.
        if (scaled !== bitmap) scaled.recycle()
        bitmap.recycle()
        result
    }

    /** The smaller copy to upload, as compress makes it. */
    suspend fun upload(file: File): File = compress(file)

    private companion object {
        const val MAX_SIDE = 1280
        const val QUALITY = 85
    }
}
