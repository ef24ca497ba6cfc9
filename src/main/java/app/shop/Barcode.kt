package app.shop

/**
 * One barcode of a product, with the server's id for it.
 */
data class Barcode(
    val serverId: Long,
    val code: String
)
