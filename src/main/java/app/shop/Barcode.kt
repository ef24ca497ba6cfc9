package app.shop

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One barcode of a product, with the server's id for it.
 */
@Parcelize
data class Barcode(
    val serverId: Long,
    val code: String
) : Parcelable
