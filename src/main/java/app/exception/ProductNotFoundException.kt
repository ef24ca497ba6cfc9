package app.exception

/**
 * No product matched the searched barcode.
 */
class ProductNotFoundException : Exception()
