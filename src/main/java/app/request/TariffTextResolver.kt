/*
 * Picks a tariff's description text from the remote config tariffs JSON for the device language
 * and the saved network. textFor calls findLocaleTariff to choose the element for the language,
 * reads the array stored under the tariff's apiName, and passes it to pickText, which chooses the
 * entry for the network id. Each step falls back to an entry that lacks its key, and a blank
 * config gives null.
 */
package app.request

import android.content.Context
import app.logging.AppLogger
import app.model.BillingShort
import app.preferences.AppPreferences
import app.preferences.LocaleUtils.INSTANCE as LocaleUtils
import app.preferences.RemoteConfigValues.INSTANCE as RemoteConfigValues
import org.json.JSONArray
import org.json.JSONObject

class TariffTextResolver(private val context: Context) {
    companion object

    private val settings = AppPreferences(context)

    // An entry without "network_id" is the fallback when no entry matches the current network.
    private fun pickText(array: JSONArray): String? {
        val networkId = settings.getNetworkId()

        var defaultText: JSONObject? = null
        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            if (!obj.has("network_id")) {
                // When several entries lack the key, each one overwrites the last, so the last of
                // them is the fallback.
                defaultText = obj
                continue
            }
            val objNetwork = obj.getLong("network_id")
            // A null saved network id never matches, so only the fallback can be returned.
            if (networkId != null && networkId == objNetwork) {
                val text = obj.getString("text")
                return text
            }
        }
        return defaultText?.getString("text")
    }

    // An entry without "lang" is the fallback when no entry matches the current language.
    private fun findLocaleTariff(): JSONObject? {
        val rcJson = RemoteConfigValues.getTariffs()
        if (rcJson.isBlank()) {
            AppLogger.log("Tariffs json from remote config are empty")
            return null
        }

        val arr = JSONArray(rcJson)
        val currentLocale = LocaleUtils.currentLocale(context)
        val currentLang = currentLocale?.language

        var defaultTariff: JSONObject? = null
        for (i in 0 until arr.length()) {
            val obj = arr.getJSONObject(i)
            if (!obj.has("lang")) {
                defaultTariff = obj
                continue
            }
            val objLang = obj.getString("lang")
            // Case is ignored, so "EN" matches "en"; a null currentLang matches no entry and leads
            // to the fallback.
            if (currentLang.equals(objLang, true)) {
                return obj
            }
        }
        return defaultTariff
    }

    fun textFor(tariff: BillingShort.Tariff): String? {
        val locale = findLocaleTariff() ?: return null

        // getJSONArray throws JSONException when the chosen element has no key for apiName, and
        // nothing here catches it.
        val textArray = locale.getJSONArray(tariff.apiName)
        val text = pickText(textArray)
        return text
    }
}
