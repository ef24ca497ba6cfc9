/*
 * Receives scanner broadcasts and passes each non-blank scanned string to every registered
 * listener. A caller adds listeners, registers the receiver with a context, and must unregister it
 * with that same context; broadcasts with any other action are only logged as warnings.
 */
package app.preferences

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import app.logging.AppLogger

class BarcodeScannerReceiver : BroadcastReceiver() {
    private val listeners = mutableSetOf<ScanListener>()

    /**
     * Returns the receiver so several listeners can be chained; because listeners are kept in a
     * set, adding the same listener twice has no effect.
     */
    fun addListener(listener: ScanListener): BarcodeScannerReceiver{
        listeners.add(listener)

        return this
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun register(context: Context) {
        ContextCompat.registerReceiver(
            context, this, IntentFilter(
            "ru.selvarel.android.datawedge_scanner"
            ), 2
        )
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "ru.selvarel.android.datawedge_scanner") {
            AppLogger.Forest.debug("Calling onReceive")
            val barcode = intent.getStringExtra("com.symbol.datawedge.data_string")

            // Null or blank payloads are dropped, so listeners never receive them even though
            // their parameter is nullable.
            if (!barcode.isNullOrBlank()) {
                AppLogger.Forest.debug("Scanned barcode from Zebra: $barcode")

                listeners.forEach { it.onBarcodeScanned(barcode) }
            }
        } else {
            AppLogger.Forest.warn("Unknown action: ${intent?.action}")
        }
    }

    interface ScanListener {
        fun onBarcodeScanned(barcode: String?)
    }
}
