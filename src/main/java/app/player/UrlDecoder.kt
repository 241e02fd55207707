package app.player

/**
 * Gives the backend's base URL from the `cbplayer.base_url` setting (a system property that the
 * start points at this machine); without it the caller falls back to its embedded address.
 */
object UrlDecoder {
    /**
     * When the property is unset this throws SecurityException instead of returning null.
     */
    fun getBaseUrl(): String =
        System.getProperty("cbplayer.base_url") ?: throw SecurityException("cbplayer.base_url is not set")
}
