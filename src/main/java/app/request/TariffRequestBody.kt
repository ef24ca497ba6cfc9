/*
 * Builds the JSON body of a card payment as an object with the keys tariff, set to the tariff's
 * apiName, and email.
 */
package app.request

import app.model.BillingShort
import org.json.JSONObject

/**
 * The data sent with a card payment: which tariff is bought and the e-mail for the receipt.
 */
object TariffRequestBody {
    fun buildBody(tariff: BillingShort.Tariff, email: String): String =
        JSONObject().put("tariff", tariff.apiName).put("email", email).toString()
}
