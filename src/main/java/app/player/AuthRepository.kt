package app.player

import com.google.gson.JsonObject
import java.io.IOException
import java.net.SocketTimeoutException
import kotlinx.coroutines.flow.first
import retrofit2.HttpException

/** The account session against the provider: login, account info and switching accounts. */
interface AuthRepository {
    /** The session's account name and expiry; null without a session. */
    suspend fun getAccountInfo(): AccountInfo?

    /** Logs [credentials] in on [serverUrl] (else the provider's servers) and keeps the session when accepted. */
    suspend fun authenticate(credentials: LoginCredentials, providerCode: String?, serverUrl: String?): AuthResult

    /** Logs [account] in on [serverUrl] and makes it the active saved account. */
    suspend fun switchAccount(account: LoginCredentials, channelId: String, serverUrl: String): AuthResult
}

/**
 * expiry is null when the provider gives no exp_date or the settings call fails.
 */
data class AccountInfo(val name: String, val expiry: String?)

/** A login's outcome (LoginSyncJob.completeLogin; ServerSwitchCoroutine's switch results). */
sealed interface AuthResult

data class AuthSuccess(val username: String, val serverUrl: String) : AuthResult

data object AuthPending : AuthResult

sealed class AuthError : AuthResult

data object InvalidCredentialsError : AuthError()

data object NetworkError : AuthError()

data object TimeoutError : AuthError()

data object ServerError : AuthError()

data object AccountBlockedError : AuthError()

data object DeviceLimitReachedError : AuthError()

data object NoServersConfiguredError : AuthError()

data class UnknownAuthError(val message: String) : AuthError()

// ServerSwitchCoroutine's names for the same outcomes.
typealias SwitchSuccess = AuthSuccess
typealias SwitchFailure = AuthError
typealias InvalidCredentials = InvalidCredentialsError
typealias ConnectionTimeout = TimeoutError
typealias AccountBlocked = AccountBlockedError
typealias DeviceLimitReached = DeviceLimitReachedError
typealias OtherFailure = UnknownAuthError

/** The session's account as the settings read it. */
class SessionStore(private val channelRepository: () -> ChannelRepository) {
    fun currentSession(): XtreamConfig? = channelRepository().session
}

/**
 * The provider's login through the component's ChannelRepository and XtreamContentRepository
 * sessions; saved accounts in AccountsStore. Reads the component lazily: XtreamContentRepository
 * takes this repository itself.
 */
class AuthRepositoryImpl(
    private val channelRepository: () -> ChannelRepository,
    private val contentRepository: () -> XtreamContentRepository,
    private val accounts: () -> AccountsStore,
    private val brandingRepository: () -> BrandingRepository,
) : AuthRepository {
    /**
     * The lambdas read the component only when called, so building this repository builds none of
     * these providers.
     */
    constructor(component: AppComponent) : this(
        { component.channelRepository.get() as ChannelRepository },
        { component.contentRepository.get() as XtreamContentRepository },
        { component.accountsStore.get() as AccountsStore },
        { component.brandingRepository.get() as BrandingRepository },
    )

    /**
     * Each read goes through the provider; DoubleCheck returns the same instance every time.
     */
    private val channels get() = channelRepository()
    private val content get() = contentRepository()
    private val accountsStore get() = accounts()

    val sessionStore = SessionStore { channels }

    override suspend fun getAccountInfo(): AccountInfo? {
        // No session gives null without any network call.
        val session = channels.session ?: return null
        val userInfo = try {
            // A failed settings call gives a null expiry instead of failing the whole call.
            content.getSettings(session.accountKey()).getAsJsonObject("user_info")
        } catch (e: Exception) {
            null
        }
        return AccountInfo(session.username(), userInfo?.get("exp_date")?.takeIf { !it.isJsonNull }?.asString)
    }

    override suspend fun authenticate(credentials: LoginCredentials, providerCode: String?, serverUrl: String?): AuthResult {
        // A blank user name or password is refused before any network call.
        if (credentials.username.isBlank() || credentials.password.isBlank()) return InvalidCredentialsError
        return try {
            // Servers load first so the default choice below sees the branding's current list.
            loadServers()
            // An explicit serverUrl wins, then the first branding server, then the built-in base
            // URL.
            val server = serverUrl ?: channels.servers.firstOrNull()?.baseUrl() ?: UrlDecoder.getBaseUrl()
            val answer = channels.authenticate(server, credentials.username, credentials.password)
            val userInfo = (answer.value as? JsonObject)?.getAsJsonObject("user_info")
            val refused = refusal(userInfo)
            if (refused != null) return refused
            // The content session is set only after the refusal check passes, so a refused login
            // leaves it untouched.
            content.login(credentials.username, credentials.password, answer.baseUrl)
            AuthSuccess(credentials.username, answer.baseUrl)
        } catch (e: XtreamAuthException) {
            // ChannelRepository refuses a wrong login (auth 0) or an account that is not active.
            val message = e.message ?: ""
            when {
                // A refusal not about the account's status counts as a wrong login. Banned or
                // Disabled counts as blocked, and any other status keeps its message.
                !message.startsWith("auth refused: account ") -> InvalidCredentialsError
                message.endsWith("Banned") || message.endsWith("Disabled") -> AccountBlockedError
                else -> UnknownAuthError(message)
            }
        } catch (e: SocketTimeoutException) {
            // SocketTimeoutException is an IOException, so its catch must come before the
            // IOException one or timeouts would go to that branch.
            TimeoutError
        } catch (e: HttpException) {
            ServerError
        } catch (e: IOException) {
            val message = e.message ?: ""
            when {
                // Messages starting "timeout" count as timeouts and ones with ": HTTP " as server
                // errors. Every other I/O failure is a network error.
                message.startsWith("timeout") -> TimeoutError
                message.contains(": HTTP ") -> ServerError
                else -> NetworkError
            }
        } catch (e: SecurityException) {
            // A SecurityException counts as having no servers configured.
            NoServersConfiguredError
        } catch (e: IllegalStateException) {
            if (e.message?.startsWith("no servers") == true) NoServersConfiguredError else UnknownAuthError(e.message ?: "")
        }
    }

    override suspend fun switchAccount(account: LoginCredentials, channelId: String, serverUrl: String): AuthResult {
        // No provider code is given; the login runs only against serverUrl.
        val result = authenticate(account, null, serverUrl)
        if (result is AuthSuccess) {
            val store = accountsStore
            // Only the server that answered is saved, not the whole branding list.
            store.storeAccount(account.username, listOf(result.serverUrl), account.password)
            // Uses the same user and normalized-URL match as storeAccount, so it finds the entry
            // just saved. That entry is made active even when another account already was.
            val saved = store.accounts.first().firstOrNull {
                it.username == account.username && AccountsStore.normalizeUrl(it.serverUrl) == AccountsStore.normalizeUrl(result.serverUrl)
            }
            // If no entry matches, the active account stays as it was.
            if (saved != null) store.dataStore.updateData { it.withActiveAccount(saved.id) }
        }
        return result
    }

    /**
     * The provider's servers are the backend's branding's (the first is the default); ChannelRepository
     * keeps them for its fallback, and keeps the last ones when the branding cannot be loaded.
     */
    private suspend fun loadServers() {
        // When the branding fails to load, ChannelRepository keeps the servers it already had.
        val branding = try {
            brandingRepository().getBranding(false)
        } catch (e: Exception) {
            null
        }
        if (branding != null) channels.servers = branding.servers.map { XtreamServer(it.name, it.url) }
    }

    /** A wrong user or password (auth 0), else an account with all its connections in use. */
    private fun refusal(userInfo: JsonObject?): AuthError? {
        // A missing user_info or auth 0 counts as a wrong user or password.
        if (userInfo == null || userInfo.get("auth")?.asInt == 0) return InvalidCredentialsError
        // asString reads both string and numeric JSON values; an absent, null or non-numeric count
        // gives 0.
        val max = userInfo.get("max_connections")?.takeIf { !it.isJsonNull }?.asString?.toIntOrNull() ?: 0
        val active = userInfo.get("active_cons")?.takeIf { !it.isJsonNull }?.asString?.toIntOrNull() ?: 0
        // A max of 0 means no limit. With max 2, two active connections refuse the login and one
        // lets it through.
        return if (max in 1..active) DeviceLimitReachedError else null
    }
}
