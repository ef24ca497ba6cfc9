package ru.selvarel.android.worker

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import java.util.concurrent.TimeUnit

import app.analytics.AnalyticsEvents
import app.preferences.RangeLabeler
import app.product.dao.ProductDao
import Ha.KoinComponent

import s2.d_2
import s2.f_2
import s2.t_2

internal class ShrinkWorker(context: Context, workerParams: WorkerParameters)
    : CoroutineWorker(context, workerParams), KoinComponent {

    /**
     * Resolved lazily from Koin without locking, as doWork reads it on one coroutine only.
     */
    private val countUseCase: ProductDao by lazy(LazyThreadSafetyMode.NONE) { getKoin().e().i().e(ProductDao::class, null, null) }

    private val storage: AnalyticsEvents by lazy(LazyThreadSafetyMode.NONE) { getKoin().e().i().e(AnalyticsEvents::class, null, null) }

    override suspend fun doWork(): ListenableWorker.Result {
        fc.a_2.a.h("Shrink has started")
        storage.logShrinkStartedEvent()
        return try {
            deleteExcessProducts()
            fc.a_2.a.h("Shrink has finished")
            ListenableWorker.Result.success()
        } catch (e: Exception) {
            fc.a_2.a.d(e, "Shrink has failed")
            storage.logShrinkFailedError(e.message ?: "[unknown]")
            // The job fails instead of retrying, so the next run comes only at the next periodic
            // slot.
            ListenableWorker.Result.failure()
        }
    }

    // Trims the product table down to countLimit rows when it has grown beyond it
    private suspend fun deleteExcessProducts() {
        // Example: with 2600 products, 100 of the oldest are deleted; with 2500 or fewer, nothing
        // is deleted.
        val countLimit = 2500
        val numberOfProducts = countUseCase.count()
        fc.a_2.a.h("Actual count of products: $numberOfProducts")
        if (numberOfProducts <= countLimit) {
            return
        }
        val deletedItems = countUseCase.deleteOldest(numberOfProducts - countLimit)
        fc.a_2.a.h("Deleted records: $deletedItems")
        val shortRangeLabel = RangeLabeler().shortRangeLabel(deletedItems)
        storage.logShrinkProductTableReducedEvent(shortRangeLabel)
    }

    companion object {

        fun schedule(context: Context) {
            // Runs every 48 hours, and the first run is also held back by 48 hours.
            val request = t_2.a_2(ShrinkWorker::class.java, 48, TimeUnit.HOURS)
                .j(48, TimeUnit.HOURS)
                .h(d_2.a_2()
                    .c(true)
                    .d(true)
                    .a())
                .a()
            s2.A_2.g(context)
                .d("ShrinkWorker", f_2.KEEP, request)
        }
    }
}
