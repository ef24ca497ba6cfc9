/*
 * Sends a push token and platform to the server once, as one-time work that waits for a network
 * connection. enqueue stores the token, platform and analytics source in input data. doWork reads
 * them through getters, blocks on the upload, and logs started, success or failed events for that
 * source. Any exception ends the work as failed, with no retry.
 */
package ru.selvarel.android.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.analytics.AnalyticsEvents
import kotlinx.coroutines.runBlocking
import app.logging.AppLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.selvarel.android.repository.Api.ApiClient

/*
* Для отправки push-токена на сервер с ожиданием интернет-соединения.
* */
class UploadPushTokenWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams),
    KoinComponent {

    private val analytics by inject<AnalyticsEvents>()

    override fun doWork(): Result {
        // The source is read once so the started, success and failed events all carry the same
        // value, which falls back to "unknown" when absent.
        val analyticsSource = analyticsSource
        return try {
            analytics.logUploadPushTokenWorkerStartedEvent(analyticsSource)

            runBlocking {
                // A missing token or platform throws IllegalArgumentException from its getter
                // here, inside the try, so it is logged as a failed upload.
                ApiClient.uploadPushToken(pushToken, platform)
            }

            analytics.logUploadPushTokenWorkerSuccessEvent(analyticsSource)
            Result.success()
        } catch (e: Exception) {
            AppLogger.error(e)
            analytics.logUploadPushTokenWorkerFailedError(analyticsSource)
            // Returning failure rather than retry means a failed upload is not attempted again
            // until enqueue is called anew.
            Result.failure()
        }
    }

    private val analyticsSource: String
        get() = inputData.getString(KeyAnalyticsSource) ?: "unknown"

    private val platform: String
        get() = inputData.getString(KeyPlatform)
            ?: throw IllegalArgumentException("Platform is null")

    private val pushToken: String
        get() = inputData.getString(KeyNewToken)
            ?: throw IllegalArgumentException("Push token is null")

    companion object {
        private const val KeyNewToken = "new_token"
        private const val KeyPlatform = "platform"
        private const val KeyAnalyticsSource = "analytics_source"

        fun enqueue(
            pushToken: String,
            platform: String,
            context: Context,
            analyticsSource: String
        ) {

            val data = workDataOf(
                KeyNewToken to pushToken,
                KeyPlatform to platform,
                KeyAnalyticsSource to analyticsSource
            )

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val request = OneTimeWorkRequestBuilder<UploadPushTokenWorker>()
                .setInputData(data)
                .setConstraints(constraints)
                .build()

            // REPLACE under the shared unique name drops any pending upload, so only the most
            // recently enqueued token is sent.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    WorkName,
                    ExistingWorkPolicy.REPLACE,
                    request
                )
        }

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(WorkName)
        }

        private const val WorkName = "UploadTokenWorker"
    }
}
