/*
 * Product and Barcode are Parcelable through Parcelize, so they can travel in a Bundle or Intent.
 */
package app.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A catalogue product as the product lists show it.
 */
@Parcelize
data class Product(
    val serverId: Long,
    val name: String,
    val vendorCode: String?,
    val barcodes: List<Barcode>
) : Parcelable

@Parcelize
data class Barcode(val code: String) : Parcelable
