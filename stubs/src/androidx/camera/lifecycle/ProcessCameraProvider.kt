/*
 * Serves CameraX's binding calls with no device: a bound ImageAnalysis stays bound whatever state
 * the owner's lifecycle is in, until ON_DESTROY or unbindAll, whereas CameraX runs bound use cases
 * only while the owner is started.
 */
package androidx.camera.lifecycle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.UseCase
import androidx.camera.core.impl.TagBundle
import androidx.concurrent.futures.ResolvableFuture
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.nio.ByteBuffer
import java.util.concurrent.Executor

/**
 * Stand-in for CameraX's ProcessCameraProvider (camera-lifecycle, left out of this build): there is
 * no camera here. What the lens sees is an image that pointAt sets; each ImageAnalysis bound while
 * there is one gets one YUV_420_888 frame made from it, through the analyzer and executor the screen
 * set on it, until its lifecycle ends. Only the members the app calls, and pointAt, what a test holds in front of the lens.
 */
class ProcessCameraProvider private constructor() {
    private val analyses = mutableListOf<ImageAnalysis>()

    fun unbindAll() = synchronized(this) { analyses.clear() }

    /**
     * The selector is ignored, nothing is returned and any thread may call this, unlike CameraX,
     * which picks the camera by the selector, returns it as a Camera and requires the main thread.
     */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase) {
        val added = useCases.filterIsInstance<ImageAnalysis>()
        synchronized(this) { analyses += added }
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) synchronized(this) { analyses -= added.toSet() }
        })
        scene?.let { image -> added.forEach { deliver(it, image) } }
    }

    private fun deliver(analysis: ImageAnalysis, image: Bitmap) {
        // ImageAnalysis keeps the analyzer the screen set, with its executor, and gives no getter.
        fun field(name: String) = ImageAnalysis::class.java.getDeclaredField(name).apply { isAccessible = true }.get(analysis)
        val analyzer = field("mSubscribedAnalyzer") as ImageAnalysis.Analyzer? ?: return
        val executor = field("mSubscribedAnalyzerExecutor") as Executor
        executor.execute { analyzer.analyze(Frame(image)) }
    }

    /** A frame: luminance from the image, neutral colour, upright. */
    private class Frame(bitmap: Bitmap) : ImageProxy {
        private val w = bitmap.width
        private val h = bitmap.height
        private var crop = Rect(0, 0, w, h)
        private val info = ImmutableImageInfo.create(TagBundle.emptyBundle(), System.nanoTime(), 0, Matrix(), 0)
        private val yuv: List<Image.Plane>

        init {
            val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
            val y = ByteArray(w * h) { i ->
                val p = pixels[i]
                ((299 * (p shr 16 and 0xff) + 587 * (p shr 8 and 0xff) + 114 * (p and 0xff)) / 1000).toByte()
            }
            val chroma = ByteArray(((w + 1) / 2) * ((h + 1) / 2)) { 128.toByte() }
            yuv = listOf(plane(y, w), plane(chroma, (w + 1) / 2), plane(chroma, (w + 1) / 2))
        }

        private fun plane(bytes: ByteArray, rowStride: Int) = object : Image.Plane() {
            override fun getRowStride(): Int = rowStride
            override fun getPixelStride(): Int = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
        }

        private val media = object : Image() {
            override fun getFormat(): Int = ImageFormat.YUV_420_888
            override fun getWidth(): Int = w
            override fun getHeight(): Int = h
            override fun getTimestamp(): Long = info.timestamp
            override fun getTransform(): Int = 0
            override fun getScalingMode(): Int = 0
            override fun getPlanes(): Array<Image.Plane> = yuv.toTypedArray()
            override fun close() {}
        }

        override fun close() {
            frames++
        }

        override fun getCropRect(): Rect = crop
        override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, w, h) }
        override fun getFormat(): Int = ImageFormat.YUV_420_888
        override fun getHeight(): Int = h
        override fun getWidth(): Int = w
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = yuv.map { p ->
            object : ImageProxy.PlaneProxy {
                override fun getRowStride(): Int = p.rowStride
                override fun getPixelStride(): Int = p.pixelStride
                override fun getBuffer(): ByteBuffer = p.buffer
            }
        }.toTypedArray()
        override fun getImageInfo(): ImageInfo = info
        override fun getImage(): Image = media
    }

    companion object {
        private val instance = ProcessCameraProvider()
        @Volatile private var scene: Bitmap? = null

        /** Frames the analyzers have closed, done with, so far. */
        @Volatile @JvmStatic var frames = 0
            private set

        /**
         * The context is unused and the future is already resolved, unlike CameraX, which resolves
         * it once the camera system has started.
         */
        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            ResolvableFuture.create<ProcessCameraProvider>().apply { set(instance) }

        /** What the lens sees from now on (null: nothing); what is bound now sees it at once. */
        @JvmStatic
        fun pointAt(image: Bitmap?) {
            scene = image
            if (image != null) synchronized(instance) { instance.analyses.toList() }.forEach { instance.deliver(it, image) }
        }
    }
}
