/*
 * Periodic maintenance job that keeps the product table from growing past a fixed row count and
 * reports start, failure and how many rows were removed to analytics. schedule enqueues it under a
 * unique name. doWork counts the rows and deletes the oldest surplus. The DAO and analytics
 * dependencies come from Koin lazily, on first use.
 */
package ru.selvarel.android.worker

import android.content.Context

import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import java.util.concurrent.TimeUnit

import app.analytics.AnalyticsEvents
import app.preferences.RangeLabeler
import app.product.dao.ProductDao
import org.koin.core.component.KoinComponent
import timber.log.Timber

internal class ShrinkWorker(context: Context, workerParams: WorkerParameters)
    : CoroutineWorker(context, workerParams), KoinComponent {

    /**
     * The value is created without locking, so access is expected from one coroutine at a time.
     */
    private val countUseCase: ProductDao by lazy(LazyThreadSafetyMode.NONE) { getKoin().get(ProductDao::class, null, null) }

    private val analytics: AnalyticsEvents by lazy(LazyThreadSafetyMode.NONE) { getKoin().get(AnalyticsEvents::class, null, null) }

    override suspend fun doWork(): ListenableWorker.Result {
        Timber.i("Shrink has started")
        analytics.logShrinkStartedEvent()
        // An exception returns failure rather than retry, so a failed shrink waits for the next
        // period.
        return try {
            deleteExcessProducts()
            Timber.i("Shrink has finished")
            ListenableWorker.Result.success()
        } catch (e: Exception) {
            Timber.e(e, "Shrink has failed")
            analytics.logShrinkFailedError(e.message ?: "[unknown]")
            ListenableWorker.Result.failure()
        }
    }

    // Trims the product table down to countLimit rows when it has grown beyond it
    private suspend fun deleteExcessProducts() {
        val countLimit = 2500
        val numberOfProducts = countUseCase.count()
        Timber.i("Actual count of products: $numberOfProducts")
        if (numberOfProducts <= countLimit) {
            return
        }
        // With 2600 rows this requests deleteOldest(100). The value logged is the count that
        // deleteOldest returns.
        val deletedItems = countUseCase.deleteOldest(numberOfProducts - countLimit)
        Timber.i("Deleted records: $deletedItems")
        // Analytics receives the label that RangeLabeler makes from the deleted count, not the raw
        // number.
        val shortRangeLabel = RangeLabeler().shortRangeLabel(deletedItems)
        analytics.logShrinkProductTableReducedEvent(shortRangeLabel)
    }

    companion object {

        fun schedule(context: Context) {
            // The job runs every 48 hours, with the first run also delayed 48 hours, and only
            // while the device is charging and idle.
            val request = PeriodicWorkRequest.Builder(ShrinkWorker::class.java, 48, TimeUnit.HOURS)
                .setInitialDelay(48, TimeUnit.HOURS)
                .setConstraints(Constraints.Builder()
                    .setRequiresCharging(true)
                    .setRequiresDeviceIdle(true)
                    .build())
                .build()
            // KEEP makes repeated calls to schedule leave an existing job under this name
            // untouched, so its timing does not restart.
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork("ShrinkWorker", ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
