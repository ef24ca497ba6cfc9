/*
 * Forwards every call unchanged to Timber. The names are aliases: log, debug and d log at debug;
 * info and i at info; warn and w at warning; error, e, logError and logException at error.
 */
package app.logging

import timber.log.Timber

/**
 * The app's one logger; every call goes to Timber. Callers reach it as `AppLogger.x(...)` or
 * `AppLogger.Forest.x(...)`.
 */
object AppLogger {
    @JvmField
    val Forest: AppLogger = this

    fun log(message: String) = Timber.d(message)
    fun debug(message: String) = Timber.d(message)
    fun d(message: String) = Timber.d(message)
    fun d(t: Throwable, message: String) = Timber.d(t, message)
    fun info(message: String) = Timber.i(message)
    fun i(message: String) = Timber.i(message)
    fun warn(message: String) = Timber.w(message)
    fun warn(t: Throwable, message: String) = Timber.w(t, message)
    fun w(message: String) = Timber.w(message)
    fun error(t: Throwable) = Timber.e(t)
    fun error(t: Throwable, message: String) = Timber.e(t, message)
    fun e(t: Throwable) = Timber.e(t)
    fun e(t: Throwable, message: String) = Timber.e(t, message)
    fun logError(t: Throwable) = Timber.e(t)
    fun logException(t: Throwable) = Timber.e(t)
}
