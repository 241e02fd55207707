package app.player

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import retrofit2.HttpException

/** A refusal of the account by the provider (`user_info.auth` 0): wrong login, or an account that is not active. */
class XtreamAuthException(message: String) : IOException(message)

/**
 * The account's session on the provider and the requests to its servers: every operation runs on
 * the session's server first and falls back to the other servers when one cannot be reached.
 */
class ChannelRepository(
    private val context: Context,
    private val serviceFactory: XtreamServiceFactory,
    private val apiClient: ApiClient,
    private val macVerifier: MacVerifier,
) {
    private val prefs = context.getSharedPreferences("xtream_session", Context.MODE_PRIVATE)
    /**
     * Keyed by server URL, with a "catalog " prefix for the catalog client, so the two client
     * kinds never share an entry.
     */
    private val apis = ConcurrentHashMap<String, XtreamApi>()

    /** The logged-in account, or null before any login. */
    val session: XtreamConfig?
        get() {
            // Without base_url there is no session, even if a username or password is still
            // stored.
            val baseUrl = prefs.getString("base_url", null) ?: return null
            return XtreamConfig(baseUrl, prefs.getString("username", "")!!, prefs.getString("password", "")!!)
        }

    /** The provider's servers, the session's own first. */
    var servers: List<XtreamServer>
        get() = prefs.getString("servers", "")!!.lines().filter { it.isNotBlank() }
            .map { XtreamServer(it.substringBeforeLast(' '), it.substringAfterLast(' ')) }
        set(value) {
            prefs.edit().putString("servers", value.joinToString("\n") { it.name() + " " + it.baseUrl() }).apply()
        }

    fun setSession(config: XtreamConfig) {
        prefs.edit().putString("base_url", config.baseUrl()).putString("username", config.username())
            .putString("password", config.password()).apply()
    }

    fun clearSession() {
        prefs.edit().remove("base_url").remove("username").remove("password").apply()
    }

    private fun api(baseUrl: String, useCatalogClient: Boolean): XtreamApi =
        apis.getOrPut((if (useCatalogClient) "catalog " else "") + baseUrl) {
            if (useCatalogClient) serviceFactory.createApiWithInterceptor(baseUrl, context.cacheDir.path)
            else serviceFactory.createApi(baseUrl)
        }

    /**
     * Runs [operation] on [baseUrl] with [config]'s login; the answer and the URL come back as a pair.
     * A refused account fails with [XtreamAuthException]; an unreachable, failing (HTTP error) or
     * slow server with an IOException that names a connection error or a timeout.
     */
    suspend fun runOnServer(
        baseUrl: String,
        config: XtreamConfig,
        operationName: String,
        operation: XtreamOperation,
        timeoutMs: Long?,
        useCatalogClient: Boolean,
    ): ValuePair {
        val value = try {
            // A null timeout means DEFAULT_TIMEOUT_MS, which is 30 s.
            withTimeout(timeoutMs ?: DEFAULT_TIMEOUT_MS) {
                operation(api(baseUrl, useCatalogClient), config.credentials())
            }
        } catch (e: TimeoutCancellationException) {
            throw IOException("timeout: $operationName on $baseUrl", e)
        } catch (e: InterruptedIOException) {
            // Socket timeouts from the HTTP client are InterruptedIOExceptions, so they also count
            // as timeouts.
            throw IOException("timeout: $operationName on $baseUrl", e)
        } catch (e: XtreamAuthException) {
            // XtreamAuthException is an IOException, so it must be caught before IOException to
            // pass through unwrapped.
            throw e
        } catch (e: IOException) {
            throw IOException("connection error: $operationName on $baseUrl: ${e.message}", e)
        } catch (e: HttpException) {
            throw IOException("connection error: $operationName on $baseUrl: HTTP ${e.code()}", e)
        }
        // A refusal is detected only in a JsonObject answer whose user_info.auth is 0. Any other
        // shape is returned as it is.
        if (value is JsonObject && value.getAsJsonObject("user_info")?.get("auth")?.asInt == 0) {
            throw XtreamAuthException("auth refused: $operationName for ${config.username()}")
        }
        return ValuePair(value, baseUrl)
    }

    /**
     * Runs [operation] on the session's server, then on each other server while they fail with a
     * connection error or a timeout; a refused account is not retried elsewhere.
     */
    suspend fun withServerFallback(
        operationName: String,
        useCatalogClient: Boolean = false,
        config: XtreamConfig = session ?: throw IllegalStateException("no servers: no account session"),
        operation: XtreamOperation,
    ): ServerResult {
        // URLs are compared after normalizing, so the session's own server is not tried twice.
        val others = servers.filter { normalize(it.baseUrl()) != normalize(config.baseUrl()) }
        var lastError: Exception? = null
        // The leading null is the first attempt, made before the other servers in their stored
        // order.
        for (server in listOf(null) + others) {
            try {
                return ServerAttempt(server, config, operationName, this, operation, useCatalogClient).run()
            } catch (e: XtreamAuthException) {
                throw e
            } catch (e: IOException) {
                lastError = e
            }
        }
        // Reaching here means every attempt threw an IOException, and there is always at least one
        // attempt, so lastError is set.
        throw lastError!!
    }

    /**
     * Logs [username] in on [baseUrl] (or another server): the answer's user_info must accept an
     * active account. The result names the server that answered.
     */
    suspend fun authenticate(baseUrl: String, username: String, password: String): ServerResult {
        val config = XtreamConfig(baseUrl, username, password)
        // Passing config makes the fallback use these credentials instead of the stored session.
        val answer = withServerFallback("login", false, config) { api, c -> api.login(c.username(), c.password()) }
        // An answer that is not a JSON object fails this cast.
        val userInfo = (answer.value as JsonObject).getAsJsonObject("user_info")
            ?: throw XtreamAuthException("auth refused: no user_info for $username")
        val status = userInfo.get("status")?.asString
        // A missing status is accepted, but any value other than "Active", such as "Expired", is
        // refused.
        if (status != null && status != "Active") throw XtreamAuthException("auth refused: account $status")
        return answer
    }

    /** The URL a live, movie or series stream of the session's account plays from. */
    fun streamUrl(kind: String, id: Int, extension: String): String? {
        val s = session ?: return null
        return normalize(s.baseUrl()) + kind + "/" + s.username() + "/" + s.password() + "/" + id + "." + extension
    }

    private fun normalize(url: String) = XtreamServiceFactory.normalizeBaseUrl(url)

    companion object {
        const val DEFAULT_TIMEOUT_MS = 30_000L

        // Anything that is not a JSON array gives an empty list, and elements that are not objects
        // are dropped.
        fun asArray(value: Any?): List<JsonObject> =
            (value as? JsonElement)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it as? JsonObject } ?: emptyList()
    }
}
