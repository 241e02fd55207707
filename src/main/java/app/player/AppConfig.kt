package app.player

import java.net.URI

/** The app's settings read from the build's configuration. */
object AppConfig {
    /**
     * The domain the app is allowed to talk to: the host of the configured base URL (the
     * `cbplayer.base_url` setting). Without the setting it throws, and the screens count that as
     * not allowed.
     */
    val allowedDomain: String
        get() = URI(UrlDecoder.getBaseUrl()).host ?: ""
}
