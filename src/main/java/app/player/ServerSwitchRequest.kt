package app.player

/** The account and server the settings switch to (ServerSwitchCoroutine's payload). */
data class ServerSwitchRequest(val username: String, val password: String, val serverUrl: String, val host: String)
