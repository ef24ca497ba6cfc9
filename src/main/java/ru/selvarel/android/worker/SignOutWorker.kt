/*
 * Sends a sign-out or account-deletion request to the server as background work that waits for a
 * network connection. enqueue packs the auth token and the delete flag into input data under the
 * keys that doWork reads back. Thrown exceptions ask WorkManager for a retry, and the run attempt
 * count caps how many times that happens.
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
* Разлогинивание пользователя с повторными попытками и ожиданием интернет-соединения.
* */
class SignOutWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams),
    KoinComponent {

    private val analytics by inject<AnalyticsEvents>()

    override fun doWork(): Result {
        // runAttemptCount starts at 0, so attempts 0 through 3 reach the server. On attempt 4, 4 >
        // 3 holds and the work ends as success without a call.
        if (this.runAttemptCount > MAX_RUN_ATTEMPTS) {
            return Result.success()
        }

        return try {
            val authToken: String = inputData.getString(KeyAuthToken)!!
            val deleteAccount = inputData.getBoolean(KeyDeleteAccount, false)

            // doWork runs on a WorkManager background thread, so blocking until the suspend call
            // finishes lets its outcome decide the Result.
            runBlocking {
                // Deleting the account only calls deleteAccount. signOut is not called on this
                // path.
                if (deleteAccount)
                    runSignOut(authToken)
                else
                    ApiClient.signOut(authToken)
            }
            Result.success()
        } catch (e: Exception) {
            AppLogger.error(e)
            // Any exception from reading input or from the API call lands here and schedules
            // another attempt under WorkManager's backoff.
            Result.retry()
        }
    }

    private suspend fun runSignOut(authToken: String) {
        val response = ApiClient.deleteAccount(authToken)
        // A non-successful response is only reported to analytics and is not thrown, so it ends
        // the work as success with no retry.
        if (response.isSuccess) {
            analytics.logDeleteOwnAccountSuccessfulEvent()
        } else {
            analytics.logDeleteOwnAccountFailedError()
        }
    }

    companion object {
        private const val MAX_RUN_ATTEMPTS = 3
        private const val KeyAuthToken = "auth_token"
        private const val KeyDeleteAccount = "delete_account"

        fun enqueue(
            authToken: String,
            deleteAccount: Boolean,
            context: Context
        ) {

            val data = workDataOf(
                KeyAuthToken to authToken,
                KeyDeleteAccount to deleteAccount
            )

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val request = OneTimeWorkRequestBuilder<SignOutWorker>()
                .setInputData(data)
                .setConstraints(constraints)
                .build()

            // REPLACE under one unique name cancels a pending sign-out, so only the latest token
            // and flag are sent.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    WorkName,
                    ExistingWorkPolicy.REPLACE,
                    request
                )
        }

        private const val WorkName = "SignOutWorker"
    }
}
