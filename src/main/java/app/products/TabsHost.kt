/*
 * A tab page reaches its host through this: results are cleared or listened for by request key,
 * with a listener bound to the given lifecycle owner, and screens open with a Bundle of extras or
 * a nullable product id.
 */
package app.products

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.LifecycleOwner

/**
 * What a tab page asks of the fragment that hosts the tabs: fragment results relayed through the
 * host's manager, and the screens a page opens.
 */
interface TabsHost {
    fun clearResult(requestKey: String)

    fun setResultListener(requestKey: String, lifecycleOwner: LifecycleOwner, listener: FragmentResultListener)

    // Hosts whose pages never open these screens keep the defaults, which do nothing.
    fun openTerms(extras: Bundle) {}

    fun openDetails(extras: Bundle) {}

    fun openProductTerms(productId: Long?) {}
}
