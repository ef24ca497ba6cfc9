/*
 * Carries, as a parcelable, the existing catalogue item a product clashes with and one Detail per
 * clashing field, each naming the field as NAME, ARTICLE or BARCODE.
 */
package app.products

import android.os.Parcelable
import app.shop.CatalogItem
import kotlinx.parcelize.Parcelize

/**
 * An existing product that a new or edited one clashes with, and the fields that clash.
 */
@Parcelize
data class ProductConflict(
    val product: CatalogItem,
    val details: List<Detail>
) : Parcelable {

    /** One clashing field and the existing product's value of it. */
    @Parcelize
    data class Detail(val field: ConflictType, val value: String) : Parcelable

    enum class ConflictType {
        NAME,
        ARTICLE,
        BARCODE
    }
}
