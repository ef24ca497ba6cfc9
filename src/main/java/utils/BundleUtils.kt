/*
 * Adds a Bundle extension that reads a Serializable by key and picks the typed getter or the
 * deprecated getter from the running SDK level.
 */
package utils

import android.os.Build
import android.os.Bundle
import java.io.Serializable

object BundleUtils {
    /**
     * The Serializable stored under [key], or null. The class-typed getter exists only from
     * Android 13, so older versions use the deprecated untyped one.
     */
    fun Bundle.getSerializableExtra(key: String): Serializable? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Passing Serializable::class.java accepts any serializable value, so both branches
            // give the same kind of result.
            getSerializable(key, Serializable::class.java)
        } else {
            @Suppress("DEPRECATION")
            getSerializable(key)
        }
}
