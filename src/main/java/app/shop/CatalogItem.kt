package app.shop

/**
 * A product of the shop's catalogue, as ProductMapper builds it from the server's product and
 * the locally stored shelf life.
 */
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
)
