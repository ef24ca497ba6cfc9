/*
 * Roles read from a user's role string; isAdmin and isWorker group them for checks.
 */
package app.shop

/**
 * Account roles. The server names a role by the constant's name, so renaming a constant breaks
 * the roles already stored and sent.
 */
enum class UserRole {
    ADMIN,
    WORKER,
    NETWORK_ADMIN,
    RD,
    DEMO;

    /**
     * Shop and network administrators count as admins.
     */
    fun isAdmin(): Boolean = this == ADMIN || this == NETWORK_ADMIN

    /**
     * RD and DEMO are neither admins nor workers under these two checks.
     */
    val isWorker: Boolean get() = this == WORKER

    companion object {
        /**
         * Matches the constant's name, ignoring case. A missing or unknown role reads as WORKER,
         * the role with the fewest rights.
         */
        fun fromValue(value: String?): UserRole =
            entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: WORKER
    }
}
