/*
 * Reports whether Google Play services are present by asking PlatformServices about
 * Platform.GOOGLE.
 */
package utils

import android.content.Context
import qb.Platform
import qb.PlatformServices

/**
 * Whether store billing can work on this device, that is whether Google Play services are there.
 * The billing screen sends it to the server as google_services_available and logs it with the
 * "payment unavailable" events.
 */
object BillingAvailability {
    /**
     * Builds a new PlatformServices from the given context on every call, so no state is kept
     * between checks.
     */
    fun isAvailable(context: Context): Boolean = PlatformServices(context).isAvailable(Platform.GOOGLE)
}
