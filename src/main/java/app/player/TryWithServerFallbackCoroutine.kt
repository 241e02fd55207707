package app.player

internal class TryWithServerFallbackCoroutine(
    private val server: XtreamServer?,
    private val config: XtreamConfig,
    private val operationName: String,
    private val repository: XtreamRepository,
    private val operation: XtreamOperation,
    private val useCatalogClient: Boolean
) {
    suspend fun run(): ServerResult {
        // With no server, the config's base URL is used and the label is "Config".
        val serverXtreamCatalogConfig = server?.baseUrl() ?: config.baseUrl()
        val serverLabel = server?.name() ?: "Config"
        // runOnServer must return a ValuePair here. The returned ServerResult carries the URL
        // actually used.
        val result = repository.runOnServer(serverXtreamCatalogConfig, config, operationName, operation, null, useCatalogClient) as ValuePair
        val value = result.first
        // The second part must be a String.
        val second = result.second as String
        return ServerResult(serverXtreamCatalogConfig, serverLabel, value)
    }
}
