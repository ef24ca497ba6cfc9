/*
 * Creates Handler-backed FrameScheduler instances, trying an asynchronous Handler through
 * reflection only when privileged is true. The scheduler field is built once from the main looper
 * when the object initializes, and all callers share it.
 */
package app.frame

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object Schedulers {

    @JvmStatic
    fun fromHandler(handler: Handler, name: String?): FrameScheduler = HandlerScheduler(handler, name)

    // Prefers an asynchronous Handler, falling back to a plain one when it can't be created
    @JvmStatic
    fun createHandler(looper: Looper, privileged: Boolean): Handler {
        if (privileged) {
            if (Build.VERSION.SDK_INT >= 28) {
                // createAsync is static, hence the null receiver.
                val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                return method.invoke(null, looper) as Handler
            }
            // Below API 28, only NoSuchMethodException falls back; other reflection errors escape,
            // and the scheduler field turns them into null.
            return try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                ).newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                Handler(looper)
            }
        }
        return Handler(looper)
    }

    @Volatile
    private var choreographer: Choreographer? = null

    // Null when the main-looper scheduler could not be created
    @JvmField
    val scheduler: FrameScheduler? = runCatching {
        HandlerScheduler(createHandler(Looper.getMainLooper(), true))
    }.getOrNull()
}
