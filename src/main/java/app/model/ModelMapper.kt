/*
 * Converts the server's JSON models into app models, field by field. Nested objects, such as a
 * quality hour's section or a billing payer, go through the same mappers. Status and tariff
 * strings are compared with entry names ignoring case, so "PAID" gives PAID. A null string matches
 * no entry.
 */
package app.model

import app.shop.UserRole
import ru.selvarel.android.network.NetworkModels

/**
 * Turns the server's JSON models into the models the screens use.
 */
object ModelMapper {

    fun toProduct(json: NetworkModels.ProductJSON): Product =
        Product(json.serverId, json.name, json.article, json.barcodes.map { Barcode(it.code) })

    fun toUser(json: NetworkModels.UserJSON): User =
        User(json.userId, json.login, json.name, json.surname, UserRole.fromValue(json.role), json.lastActivity)

    fun toSection(json: NetworkModels.SectionJSON): Section =
        Section(json.serverId, json.name, json.markdownRestOfDays, json.markdownShelfLifeFraction)

    fun toQualityHour(json: NetworkModels.QualityHourJSON): QualityHour =
        QualityHour(json.serverId, json.time, toSection(json.section), json.comment)

    fun toTag(json: NetworkModels.TagJSON): Tag = Tag(json.serverId, json.name, json.color)

    fun shop(json: NetworkModels.ShopJSON): Shop = Shop(json.serverId, json.name)

    /**
     * An unknown status reads as NOT_PAID and an unknown tariff as none, so nothing unpaid is
     * taken for paid.
     */
    fun toBilling(json: NetworkModels.BillingShort): BillingShort =
        BillingShort(
            json.billingAvailable,
            BillingShort.BillingStatus.entries.firstOrNull { it.apiName.equals(json.status, true) }
                ?: BillingShort.BillingStatus.NOT_PAID,
            json.trialUntil,
            BillingShort.Tariff.entries.firstOrNull { it.apiName.equals(json.tariff, true) }
        )

    /**
     * The store is matched against PaymentProvider entry names ignoring case. An absent or
     * unmatched store, an absent payer or absent prices each give null.
     */
    fun toBilling(json: NetworkModels.BillingJSON): Billing =
        Billing(
            toBilling(json.billing),
            json.payer?.let { toUser(it) },
            PaymentProvider.entries.firstOrNull { it.name.equals(json.store, true) },
            json.subscriptionExpiresAt,
            json.renewalCancelled,
            json.quasaViaPrices?.let { Billing.Prices(it.base, it.extended, it.pro) },
            json.quasaViaAllowed,
            json.originalTransactionId
        )
}
