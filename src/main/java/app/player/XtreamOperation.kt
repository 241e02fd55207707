package app.player

/** One request of the Xtream API, run against whichever server the fallback picks. */
typealias XtreamOperation = suspend (XtreamApi, XtreamCredentials) -> Any?

/** The (answer, server URL used) pair that runOnServer gives back. */
typealias ValuePair = Pair<Any?, Any?>

/** The component that runs operations on the provider's servers. */
typealias XtreamRepository = ChannelRepository

/** An operation's answer with the server that gave it. */
data class ServerResult(val baseUrl: String, val serverLabel: String, val value: Any?)
