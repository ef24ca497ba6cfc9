/*
 * Each unit carries the string resource of its label and, being parcelable, can travel inside
 * parcelable classes such as CatalogItem.
 */
package app.shop

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import ru.selvarel.android.R

/**
 * Units a product is counted in: pieces, then metric, then imperial units.
 */
@Parcelize
enum class MeasureUnit(@StringRes val labelRes: Int) : Parcelable {
    PCS(R.string.unit_pcs),
    KG(R.string.unit_kg),
    G(R.string.unit_g),
    L(R.string.unit_l),
    ML(R.string.unit_ml),
    LB(R.string.unit_lb),
    OZ(R.string.unit_oz),
    PT(R.string.unit_pt),
    GAL(R.string.unit_gal),
    QT(R.string.unit_qt)
}
