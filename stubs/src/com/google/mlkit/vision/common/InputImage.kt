package com.google.mlkit.vision.common

import android.graphics.ImageFormat
import android.media.Image

/**
 * Stand-in for ML Kit's InputImage (its barcode artifacts run native code that the JVM can't load,
 * and are left out of this build): the luminance of a YUV_420_888 camera image, turned upright by
 * the rotation the camera reports. Only the member BarcodeAnalyzer calls.
 */
class InputImage private constructor(val width: Int, val height: Int, val luminance: ByteArray) {
    companion object {
        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage {
            require(image.format == ImageFormat.YUV_420_888) { "Only YUV_420_888 images are supported" }
            val plane = image.planes[0]
            val buffer = plane.buffer
            val w = image.width
            val h = image.height
            val y = ByteArray(w * h) { i -> buffer.get((i / w) * plane.rowStride + (i % w) * plane.pixelStride) }
            // The pixel at (x, y) of the upright image, read from the sensor's image.
            return when ((rotationDegrees % 360 + 360) % 360) {
                // Here -90 acts as 270 and 45 leaves the image unrotated, while ML Kit throws for
                // any rotation but 0, 90, 180 or 270.
                90 -> InputImage(h, w, ByteArray(w * h) { i -> y[(h - 1 - i % h) * w + i / h] })
                180 -> InputImage(w, h, ByteArray(w * h) { i -> y[w * h - 1 - i] })
                270 -> InputImage(h, w, ByteArray(w * h) { i -> y[(i % h) * w + (w - 1 - i / h)] })
                else -> InputImage(w, h, y)
            }
        }
    }
}
