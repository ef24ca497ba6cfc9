package ru.selvarel.android.worker

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import ia.runBlocking
import ru.selvarel.android.repository.Api

class FinishQualityHourWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): ListenableWorker.Result {
        try {
            // -1 is the default when no ID was passed in the input data, so it marks a missing ID.
            val qualityHourId = g().j(QUALITY_HOUR_ID, -1)
            if (qualityHourId == -1L) {
                fc.a_2.a.c(IllegalArgumentException("Missing quality hour ID!"))
                // A missing ID will not appear on a retry, so the job fails at once instead of
                // retrying.
                return ListenableWorker.Result.failure()
            }

            runBlocking {
                Api.Instance.finishQualityHour(qualityHourId)
            }

            return ListenableWorker.Result.success()
        } catch (e: Exception) {
            fc.a_2.a.c(e)
            return ListenableWorker.Result.retry()
        }
    }

    companion object {
        private const val QUALITY_HOUR_ID = "quality_hour_id"
    }
}
