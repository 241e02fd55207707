package app.player

import androidx.datastore.core.DataStore
import com.torbevio.cbplayer.core.cache.Account
import com.torbevio.cbplayer.core.cache.AccountsState
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** The device's saved accounts and the active one, kept in [dataStore]. */
class AccountsStore(val dataStore: DataStore<AccountsState>) {

    /** The saved accounts in the order they were added. */
    val accounts: Flow<List<Account>> = dataStore.data.map { it.accountsList }.distinctUntilChanged()

    /** What the login screen's saved-accounts list shows: the saved accounts. */
    val savedAccountDataFlow: Flow<List<Account>> = accounts

    /**
     * Null both when no id is set and when the id names no saved account. distinctUntilChanged
     * stops writes that leave the active account as it is from emitting again.
     */
    val activeAccount: Flow<Account?> = dataStore.data.map { active(it) }.distinctUntilChanged()

    /** The account whose user the screens work for: the active one. */
    val selectedAccount: Flow<Account?> = activeAccount

    /**
     * Null for no active account and for an active account whose userKey is blank.
     */
    val activeUserKey: Flow<String?> = activeAccount.map { it?.let(::userKeyFor) }.distinctUntilChanged()

    /**
     * Reads the current state once; later changes are not awaited.
     */
    suspend fun getActiveAccount(): Account? = active(dataStore.data.first())

    suspend fun activeAccount(): Account? = getActiveAccount()

    /**
     * The active account's kids settings as the kids dashboard reads them: the branding's kids style
     * of its user (else the account-level one; no style is kids mode off), the account-level style's
     * section flags as the defaults and the users' styles' flags. Fails without an active account.
     */
    suspend fun getAccount(branding: BrandingRepository): AccountData {
        // Throws IllegalStateException when no account is active.
        val account = getActiveAccount() ?: throw IllegalStateException("no active account")
        val kids = branding.getKidsBrandingStyleByUserId(account.username) ?: KidsBrandingStyle()
        val defaults = branding.getKidsBrandingStyle() ?: KidsBrandingStyle()
        // A branding load that fails gives an empty users list instead of failing the whole call.
        val users = runCatching { branding.getBranding(false).kidsUsers.orEmpty() }.getOrDefault(emptyList())
        return AccountData(
            displayName = account.label.ifBlank { account.username },
            kidsName = kids.kidsName,
            kidsColor = kids.kidsColor,
            kidsDashboardTitle = kids.kidsDashboardTitle,
            kidsDashboardSubtitle = kids.kidsDashboardSubtitle,
            kidsModeEnabled = kids.kidsModeEnabled,
            defaultHideLiveTV = defaults.hideLiveTV,
            defaultHideSeries = defaults.hideSeries,
            defaultHideMovies = defaults.hideMovies,
            allUsers = users.map { KidsUser(it.userId.orEmpty(), it.hideLiveTV, it.hideSeries, it.hideMovies) },
        )
    }

    /** The selected user's id: the active account's user name (the user id of the login report). */
    suspend fun getSelectedUserId(): String? = getActiveAccount()?.username

    /**
     * Saves the account of [username] on the first of [servers]; an account already saved for
     * that user and server is updated in place. The first account saved becomes the active one.
     */
    suspend fun storeAccount(username: String, servers: List<String>, password: String) {
        // An empty servers list saves the account with a blank server URL. normalizeUrl turns that
        // into null, so it matches other saved accounts of this user whose URL is also blank.
        val serverUrl = servers.firstOrNull() ?: ""
        var saved: Account? = null
        dataStore.updateData { state ->
            val index = state.accountsList.indexOfFirst {
                it.username == username && normalizeUrl(it.serverUrl) == normalizeUrl(serverUrl)
            }
            val previous = if (index >= 0) state.getAccounts(index) else null
            // An existing entry keeps its id and any fields not reset here, such as expiry and
            // server name. Only a new entry gets a fresh random id.
            val account = (previous?.toBuilder() ?: Account.newBuilder().setId(UUID.randomUUID().toString()))
                .setUsername(username)
                .setPassword(password)
                .setServerUrl(serverUrl)
                .clearServers()
                .addAllServers(servers)
                .setUserKey(userKey(username, serverUrl))
                .build()
            val builder = state.toBuilder()
            if (index >= 0) builder.setAccounts(index, account) else builder.addAccounts(account)
            // The account built here is captured so the second update below can make it the active
            // one.
            saved = account
            builder.build()
        }
        // ViewModelSuspendLambda case 0: the saved account becomes the active one only when none is active yet.
        @Suppress("UNCHECKED_CAST")
        dataStore.updateData(ViewModelSuspendLambda<CoroutineScope>(saved!!, null, 0) as suspend (AccountsState) -> AccountsState)
    }

    /** Sets the expiry and server of the saved account [id]; an unknown id changes nothing. */
    suspend fun updateAccount(id: String, expiresAt: Long, serverUrl: String, serverName: String) {
        dataStore.updateData { state ->
            val index = state.accountsList.indexOfFirst { it.id == id }
            // An unknown id returns the state unchanged, so nothing is written.
            if (index < 0) return@updateData state
            val account = state.getAccounts(index).toBuilder()
                .setExpiresAt(expiresAt)
                .setServerUrl(serverUrl)
                .setServerName(serverName)
                .build()
            state.toBuilder().setAccounts(index, account).build()
        }
    }

    private fun active(state: AccountsState): Account? {
        val id = state.activeAccountId
        // A blank active id means no account is active, even if accounts are saved.
        if (id.isBlank()) return null
        return state.accountsList.firstOrNull { it.id == id }
    }

    /** The kids dashboard's view of an account. */
    data class AccountData(
        val displayName: String,
        val kidsName: String?,
        val kidsColor: String?,
        val kidsDashboardTitle: String?,
        val kidsDashboardSubtitle: String?,
        val kidsModeEnabled: Boolean,
        val defaultHideLiveTV: Boolean,
        val defaultHideSeries: Boolean,
        val defaultHideMovies: Boolean,
        val allUsers: List<KidsUser>,
    )

    /**
     * One kids user's section flags; userId is empty when the branding gives none.
     */
    data class KidsUser(
        val userId: String,
        val hideLiveTV: Boolean,
        val hideSeries: Boolean,
        val hideMovies: Boolean,
    )

    companion object {
        /** Server URLs compared by scheme, host, port and path, without case or trailing slashes. */
        @JvmStatic
        fun normalizeUrl(url: String?): String? {
            // Null or blank input gives null, so two blank URLs compare equal.
            val trimmed = url?.trim() ?: return null
            if (trimmed.isEmpty()) return null
            val withScheme = if (trimmed.contains("://")) trimmed else "http://$trimmed"
            return withScheme.trimEnd('/').lowercase(Locale.ROOT)
        }

        /** The key a user's favourites and settings are kept under; null for an account without one. */
        @JvmStatic
        fun userKeyFor(account: Account): String? = account.userKey.ifBlank { null }

        private fun userKey(username: String, serverUrl: String): String =
            username + "@" + (normalizeUrl(serverUrl)?.substringAfter("://") ?: "")
    }
}

/** The state with [id] as its active account. */
fun AccountsState.withActiveAccount(id: String): AccountsState = toBuilder().setActiveAccountId(id).build()

/**
 * The default instance is the state before anything is saved: no accounts and no active id.
 */
object AccountsStateSerializer :
    ProtoSerializer<AccountsState>(AccountsState.getDefaultInstance(), AccountsState::parseFrom)
