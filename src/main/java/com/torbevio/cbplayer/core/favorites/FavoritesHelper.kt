package com.torbevio.cbplayer.core.favorites

import java.net.URI

/**
 * The keys favourites are kept under: one per account (username on a server's host), and the
 * temporary key used while no account is known.
 */
object FavoritesHelper {
    const val TEMPORARY_USER_KEY = "temp_user_key"

    @JvmStatic
    fun getTemporaryUserKey(): String = TEMPORARY_USER_KEY

    /** The host of [serverUrl] (a bare host is taken as it is), lower case. */
    @JvmStatic
    fun hostOf(serverUrl: String): String {
        val text = serverUrl.trim()
        val host = try {
            URI(if (text.contains("://")) text else "http://$text").host
        } catch (e: Exception) {
            null
        }
        return (host ?: text).lowercase()
    }

    @JvmStatic
    fun userKeyOf(username: String, serverUrl: String): String = username.trim() + "@" + hostOf(serverUrl)

    /** The key of the account [username] on [serverUrl]; the temporary key when either is missing. */
    suspend fun getCurrentUserKey(username: String?, serverUrl: String?): String =
        if (username.isNullOrBlank() || serverUrl.isNullOrBlank()) TEMPORARY_USER_KEY else userKeyOf(username, serverUrl)
}
