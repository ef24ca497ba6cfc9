/*
 * Background job that asks the API client to finish one quality hour, whose ID is read from the
 * work input data.
 */
package ru.selvarel.android.worker

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import kotlinx.coroutines.runBlocking
import ru.selvarel.android.repository.Api
import timber.log.Timber

class FinishQualityHourWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): ListenableWorker.Result {
        try {
            // -1 marks an absent key. A missing ID returns failure rather than retry, because
            // running again cannot supply the ID.
            val qualityHourId = inputData.getLong(QUALITY_HOUR_ID, -1)
            if (qualityHourId == -1L) {
                Timber.e(IllegalArgumentException("Missing quality hour ID!"))
                return ListenableWorker.Result.failure()
            }

            // runBlocking keeps the worker thread until the suspending API call completes.
            runBlocking {
                Api.ApiClient.finishQualityHour2(qualityHourId)
            }

            return ListenableWorker.Result.success()
        } catch (e: Exception) {
            Timber.e(e)
            // Any exception, including a network error, returns retry, so WorkManager runs the job
            // again later.
            return ListenableWorker.Result.retry()
        }
    }

    companion object {
        private const val QUALITY_HOUR_ID = "quality_hour_id"
    }
}
