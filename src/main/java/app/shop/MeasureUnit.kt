package app.shop

/**
 * Units a product is counted in: pieces, then metric, then imperial units.
 */
enum class MeasureUnit {
    PCS,
    KG,
    G,
    L,
    ML,
    LB,
    OZ,
    PT,
    GAL,
    QT
}
