/*
 * clear takes the DAO from Koin on the calling thread and returns at once; the deletion runs on
 * the IO dispatcher.
 */
package app.cache

import android.content.Context
import app.logging.AppLogger
import app.product.dao.ProductDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Empties the local product cache (the per-product shelf-life overrides of the Room database),
 * which belongs to the account signed in before. The rows are deleted in the background.
 */
class CacheCleaner(private val context: Context) : KoinComponent {

    fun clear() {
        val dao = get<ProductDao>()
        // A new scope for each call that nothing cancels, so callers can neither wait for nor stop
        // the deletion.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // deleteOldest removes the given number of rows, so the row count removes them all.
                dao.deleteOldest(dao.count())
            } catch (e: Exception) {
                // Failures are only logged; clear never reports them.
                AppLogger.error(e)
            }
        }
    }
}
