// Stand-in for the app's native branding library (libbranding, not here): the probe is declared
// as the native method it is, and with no library loaded calling it fails with
// UnsatisfiedLinkError, as on a device without the library. Nothing is decoded here.
package app.player

object BrandingNative {
    external fun nativeProbeBranding(seedA: Int, seedB: Int, token: ProbeToken): String?

    /** The library's own decryption is not here: the probe's result passes through as it is. */
    fun decryptIfNeeded(raw: String?): String? = raw
}

/** The token the native probe takes. */
object ProbeToken
