package app.player

/** The user agent the app's HTTP clients send, when one is set. */
object HttpDefaults {
    /**
     * Null until something sets it. A plain mutable field that any caller can overwrite.
     */
    @JvmField
    var userAgent: String? = null
}
