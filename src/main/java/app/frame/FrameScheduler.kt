package app.frame

import app.dispatch.Dispatcher
import app.dispatch.FrameCallback

/**
 * Sealed, so every subclass must sit in this package and module.
 */
sealed class FrameScheduler : Dispatcher(), FrameCallback {
    abstract fun toScheduler(): FrameScheduler
}
