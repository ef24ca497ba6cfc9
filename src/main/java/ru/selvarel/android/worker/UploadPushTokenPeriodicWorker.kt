/*
 * Uploads the push token to the server every 48 hours while a network connection is available.
 * schedule registers the periodic request under a unique name, and cancel removes it by that same
 * name. Each run forces an upload through PushTokenUploader and turns any exception into a failed
 * result.
 */
package ru.selvarel.android.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.preferences.PushTokenUploader
import app.logging.AppLogger
import java.util.concurrent.TimeUnit

/*
* Для загрузки push-токена на сервер с заданной периодичностью.
* */
internal class UploadPushTokenPeriodicWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        return try {
            AppLogger.info("UploadPushTokenPeriodicWorker has started")
            PushTokenUploader.upload(
                context = applicationContext,
                forceUpload = true,
                analyticsSource = "periodic_worker"
            )
            Result.success()
        } catch (e: Exception) {
            AppLogger.error(e)
            Result.failure()
        }
    }

    companion object {
        fun schedule(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val request = PeriodicWorkRequestBuilder<UploadPushTokenPeriodicWorker>(48, TimeUnit.HOURS)
                .setConstraints(constraints)
                .build()

            // KEEP leaves an already scheduled request in place, so calling schedule again does
            // not restart the 48-hour interval.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                WorkName,
                ExistingPeriodicWorkPolicy.KEEP,
                request
            )
        }

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(WorkName)
        }

        /**
         * This name differs from the one-time upload worker's name, so cancelling either one
         * leaves the other untouched.
         */
        private const val WorkName = "UploadTokenPeriodicWorker"
    }
}
