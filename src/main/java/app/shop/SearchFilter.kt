/*
 * Four sort orders a term-list query passes on as its filter.
 */
package app.shop

/**
 * Sort orders for term lists. AppPreferences stores each one under its own string, not the
 * constant's name.
 */
enum class SearchFilter {
    BY_EXPIRATION_DATE,
    BY_PRODUCT_NAME,
    BY_ARTICLE,
    BY_CREATION_DATE_DESC
}
