package app.network

/**
 * A failed call to the server, as the term lists declare it for their page loads.
 */
class ApiException(message: String?, cause: Throwable? = null) : Exception(message, cause)
