package app.player

import java.net.URI

/** The app's fixed configuration: the domain of the backend it was built for (the base URL setting's host). */
object AppConfig {
    /**
     * Computed on every read. A base URL with no host, such as one without a scheme, gives an
     * empty string, and a malformed one makes URI throw.
     */
    val allowedDomain: String
        get() = URI(UrlDecoder.getBaseUrl()).host.orEmpty()
}
