/*
 * Holds the server's answer to adding terms. AddTermViewModel reads a null status as the path that
 * carries a terms list, and either constant as a case where no list is read.
 */
package app.shop

/**
 * The server's answer to adding terms: one entry per term sent, or a status telling why nothing
 * was added. TermsMapper builds it; terms is null when the server sent no result list.
 */
data class AddTermsResult(
    val terms: List<TermItem>?,
    val status: AddTermsStatus?
) {
    enum class AddTermsStatus {
        ADDING_TERMS_FORBIDDEN_NO_SUBSRIPTION,
        UNKNOWN
    }
}

/**
 * One added term as the server answers it: the client id it was sent with and whether it was
 * inserted (false for a duplicate).
 */
data class TermItem(
    val clientId: Long,
    val inserted: Boolean
)
