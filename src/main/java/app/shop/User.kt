package app.shop

/**
 * The signed-in user as the sync gives it. The role is the server's role name, kept as sent;
 * UserRole.fromValue reads it.
 */
data class User(
    val id: Long,
    val login: String,
    val role: String,
    val email: String?,
    val name: String?,
    val surname: String?
)
