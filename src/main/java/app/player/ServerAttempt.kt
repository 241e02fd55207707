package app.player

/** One try of an operation on one server (the config's own when [server] is null), for ChannelRepository.withServerFallback. */
internal class ServerAttempt(
    private val server: XtreamServer?,
    private val config: XtreamConfig,
    private val operationName: String,
    private val repository: XtreamRepository,
    private val operation: XtreamOperation,
    private val useCatalogClient: Boolean
) {
    /**
     * Nothing is caught here, so a failing call or a failing cast reaches the caller.
     */
    suspend fun run(): ServerResult {
        // With no server, the config's base URL is used and the label is "Config".
        val serverBaseUrl = server?.baseUrl() ?: config.baseUrl()
        val serverLabel = server?.name() ?: "Config"
        // runOnServer must return a ValuePair here. The returned ServerResult carries the URL
        // actually used.
        val result = repository.runOnServer(serverBaseUrl, config, operationName, operation, null, useCatalogClient) as ValuePair
        val value = result.first
        // The second part must be a String.
        val second = result.second as String
        // The label travels with the URL and value, so the caller can tell which server answered.
        return ServerResult(serverBaseUrl, serverLabel, value)
    }
}
