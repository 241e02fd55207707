package app.player

import android.util.Log

/** The backend's answer to a MAC change: whether the app must be reset, and a message for the log. */
class ServerResponse(
    private val reset: Boolean = false,
    private val message: String? = null,
) {
    fun requiresReset(): Boolean = reset

    fun processMessage() {
        // A null, empty or blank message writes nothing to the log.
        if (!message.isNullOrBlank()) Log.i("FavoritesMacMigrator", message)
    }
}
