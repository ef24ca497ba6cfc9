/*
 * Builds the billing screen state by combining the Adapty paywall and its products, billing info
 * and account limits from the server API, and the active access level from the Adapty profile into
 * one Content, published through state as loading, then success or error. Every load goes through
 * refreshBillingInfo: init starts it with no tariff, and a plan change or purchase starts it again
 * with the new tariff. Adapty failures leave the matching fields null, while a failure in the
 * server calls or the mapping turns the whole state into an error.
 */
package ru.selvarel.android.billing

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.adapty.Adapty
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.logging.AppLogger
import app.model.Billing
import app.model.BillingShort
import app.model.ModelMapper
import app.preferences.AppPreferencesHolder as AdaptyExtensions
import utils.BillingAvailability
import ru.selvarel.android.R
import ru.selvarel.android.network.NetworkModels
import ru.selvarel.android.repository.Api
import app.resource.Resource

class BillingViewModel(
    application: Application,
) : AndroidViewModel(application) {

    /**
     * Built only when both the paywall and its product list loaded, so a screen never gets a
     * paywall without products.
     */
    data class Paywall(
        val adaptyPaywall: AdaptyPaywall,
        val products: List<AdaptyPaywallProduct>,
    )

    /**
     * paywallModel and activePurchase may be null when Adapty data is unavailable; billing and
     * accountsInfo are always present, because their failure aborts the load instead.
     */
    data class Content(
        val billing: Billing,
        val paywallModel: Paywall?,
        val activePurchase: AdaptyProfile.AccessLevel?,
        val accountsInfo: NetworkModels.TariffAccountLimitations,
    )

    /**
     * Set through value, so writes must happen on the main thread; viewModelScope coroutines run
     * there by default.
     */
    private val mutableState = MutableLiveData<Resource<Content>>()
    val state: LiveData<Resource<Content>> = mutableState

    /**
     * Starts loading as soon as the ViewModel is created, so observers first see a loading state.
     */
    init {
        loadInitial()
    }

    private suspend fun requestAccountLimitations(): NetworkModels.TariffAccountLimitations {
        return Api.ApiClient.checkAccountsLimit2()
    }

    /**
     * Prefers an active level that will renew, then any active level, else null. Example: levels A
     * (active, not renewing) and B (active, renewing) give B.
     */
    private suspend fun loadActivePurchase(): AdaptyProfile.AccessLevel? {
        // A failed profile request is treated the same as a missing profile.
        val adaptyProfile = runCatching { with(AdaptyExtensions) { Adapty.getProfileSuspend() } }.getOrNull()

        if (adaptyProfile == null) {
            AppLogger.Forest.warn("adaptyProfile is NULL")
            return null
        }

        val activeLevels = adaptyProfile.accessLevels
                .values
                .filter { it.isActive }

        // The joined product ids are only logged; the let block ignores them and searches the
        // access levels again.
        val activeLevel = activeLevels.joinToString { it.vendorProductId }
                .also { AppLogger.Forest.info("Active purchase access levels = $it") }
                .let {
                    adaptyProfile.accessLevels
                            .values
                            .firstOrNull { it.isActive && it.willRenew }
                            ?: adaptyProfile.accessLevels
                                    .values
                                    .firstOrNull { it.isActive }
                }

        if (activeLevel != null) {
            AppLogger.Forest.info("Active level found, tariff = ${activeLevel.vendorProductId}")
            AppLogger.Forest.info("Will renew: ${activeLevel.willRenew}")
            return activeLevel
        } else {
            AppLogger.Forest.info("No active subscriptions found")
            return null
        }
    }

    /**
     * Each call launches a separate coroutine and earlier ones are not cancelled, so overlapping
     * refreshes write state in whatever order they finish.
     */
    private fun refreshBillingInfo(tariff: BillingShort.Tariff?) {
        AppLogger.Forest.info("Refreshing actual info")
        viewModelScope.launch {
            try {
                mutableState.value = Resource.loading()

                val paywall = kotlin.runCatching { with(AdaptyExtensions) { Adapty.getPaywallSuspend() } }
                        .also { AppLogger.Forest.info("Got adapty paywall, is it null: ${it.getOrNull() == null}") }
                        .getOrNull()

                // Only refreshes started with a tariff (plan change or purchase) wait three
                // seconds; the initial load does not.
                if (tariff != null) {
                    delay(3000)
                }

                // Products are requested only when a paywall was loaded, and a failed request
                // yields null.
                val paywallProducts = paywall?.let {
                    kotlin.runCatching { with(AdaptyExtensions) { Adapty.getPaywallProductsSuspend(it) } }
                }?.getOrNull()

                AppLogger.Forest.info("Got products, count = ${paywallProducts?.size}")

                val paywallModel = if (paywall != null && paywallProducts != null) {
                    Paywall(paywall, paywallProducts)
                } else {
                    null
                }

                val currentTariffName = tariff?.apiName
                // Whether billing is available on the device is sent with the current tariff name
                // to the server.
                val googleServicesAvailable = BillingAvailability.isAvailable(
                        getApplication<Application>())
                val billingInfo = Api.ApiClient.fetchBillingInfo(
                        currentTariffName,
                        googleServicesAvailable
                )
                AppLogger.Forest.info("Got billing info: $billingInfo")
                val activePurchase = loadActivePurchase()

                val billingModel = ModelMapper.toBilling(billingInfo)
                val accountsInfo = requestAccountLimitations()
                val resultContent = Content(billingModel, paywallModel, activePurchase, accountsInfo)

                mutableState.value = Resource.success(resultContent)
            } catch (error: Exception) {
                AppLogger.Forest.error(error)
                Resource.postError(this@BillingViewModel, mutableState, R.string.error_load_paywall)
            }
        }
    }

    fun onPlanChanged(tariff: BillingShort.Tariff) {
        AppLogger.Forest.info("Plan has been changed (tariff = $tariff), refreshing info")
        refreshBillingInfo(tariff)
    }

    fun onPurchaseCompleted(tariff: BillingShort.Tariff) {
        AppLogger.Forest.info("Purchase completed (tariff = $tariff), refreshing info")
        refreshBillingInfo(tariff)
    }

    /**
     * Same path as init, with no tariff and no delay.
     */
    fun loadInitial() {
        refreshBillingInfo(null)
    }
}
