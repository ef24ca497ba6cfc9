/*
 * A parcelable catalogue product: server ids for itself and its section, its names and codes, and
 * its shelf-life settings. The ids, name, barcodes, type and unit are never null; the other fields
 * may be.
 */
package app.shop

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A product of the shop's catalogue, as ProductMapper builds it from the server's product and
 * the locally stored shelf life.
 */
@Parcelize
data class CatalogItem(
    val serverId: Long,
    val serverSectionId: Long,
    val name: String,
    val article: String?,
    val barcodes: Set<Barcode>,
    val imageUrl: String?,
    val type: ShopType,
    val shelfLife: ShelfLifeInfo?,
    val shelfLifeType: ValidityType?,
    val isReturnable: Boolean?,
    val measureUnit: MeasureUnit
) : Parcelable {
    /**
     * empty has zero ids, an empty name and no barcodes; REGULAR type and PCS unit are the only
     * values it sets.
     */
    companion object {
        /** A product with nothing known about it, for a row that shows only a term. */
        val empty = CatalogItem(0, 0, "", null, emptySet(), null, ShopType.REGULAR, null, null, null, MeasureUnit.PCS)
    }
}
