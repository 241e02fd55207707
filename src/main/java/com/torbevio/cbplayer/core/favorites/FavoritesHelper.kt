package com.torbevio.cbplayer.core.favorites

import java.util.Locale

/**
 * The keys favourites are kept under: one per account (username on a server), and the
 * temporary key used while no account is known.
 */
object FavoritesHelper {
    const val TEMPORARY_USER_KEY = "temp_user_key"

    @JvmStatic
    fun getTemporaryUserKey(): String = TEMPORARY_USER_KEY

    /**
     * The key of [username]'s favourites on [serverUrl]: the server URL without its scheme or
     * trailing slashes, lower case (AccountsStore keeps accounts' keys the same way).
     */
    @JvmStatic
    fun userKeyOf(username: String, serverUrl: String): String {
        val url = serverUrl.trim()
        val withScheme = if (url.contains("://")) url else "http://$url"
        return username + "@" + withScheme.trimEnd('/').lowercase(Locale.ROOT).substringAfter("://")
    }

    /** The key of the account [username] on [serverUrl]; the temporary key when either is missing. */
    suspend fun getCurrentUserKey(username: String?, serverUrl: String?): String =
        if (username.isNullOrBlank() || serverUrl.isNullOrBlank()) TEMPORARY_USER_KEY else userKeyOf(username, serverUrl)
}
