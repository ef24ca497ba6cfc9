/*
 * Dispatches coroutine work and delayed resumes onto one Handler's thread. A plain instance always
 * posts. Its immediate twin shares the handler and name and runs work in place when the current
 * looper is already the handler's.
 */
package app.frame

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext

/**
 * Runs coroutines on the thread of the given Handler. The immediate form skips the post when the
 * caller is already on that thread.
 */
@OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)
class HandlerScheduler private constructor(
    private val handler: Handler,
    private val name: String?,
    private val invokeImmediately: Boolean,
) : FrameScheduler() {

    constructor(handler: Handler, name: String? = null) : this(handler, name, false)

    /**
     * The immediate instance returns itself, so asking for immediate never builds a further
     * instance.
     */
    override val immediate: HandlerScheduler =
        if (invokeImmediately) this else HandlerScheduler(handler, name, true)

    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val resume = Runnable { with(continuation) { resumeUndispatched(Unit) } }
        // postDelayed adds the delay to the current uptime, so capping it at half of
        // Long.MAX_VALUE keeps that sum from overflowing.
        handler.postDelayed(resume, timeMillis.coerceAtMost(Long.MAX_VALUE / 2))
        // A cancelled wait removes its runnable, so it does not stay queued.
        continuation.invokeOnCancellation { handler.removeCallbacks(resume) }
    }

    override fun toScheduler(): FrameScheduler = this

    override fun toString(): String = name ?: handler.toString()
}
