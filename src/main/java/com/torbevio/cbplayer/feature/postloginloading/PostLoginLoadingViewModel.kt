package com.torbevio.cbplayer.feature.postloginloading

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.player.AccountsStore
import app.player.LoginReporter
import app.player.LoginSyncJob
import app.player.RemoteApiHolder
import app.player.UserInfo
import app.player.SharedSuspendBlock
import app.player.runCompiled
import app.player.BooleanHolder
import app.player.ViewStateCoroutine
import app.player.FeaturedContentRepository
import app.player.PostLoginUiState
import app.player.XtreamCatalogSyncManager
import com.cbplayer.fireplay.R
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Loads the catalogue after login (route `post_login_loading?forceRefresh=`): a refresh when
 * forceRefresh is true, otherwise a sync that keeps a recent catalogue of the same account.
 */
@HiltViewModel
class PostLoginLoadingViewModel @Inject constructor(
    @ApplicationContext
    val context: Context,
    private val catalogSyncManager: XtreamCatalogSyncManager,
    val accountRepository: AccountsStore,
    private val featuredContentRepository: FeaturedContentRepository,
    private val reporter: LoginReporter,
    private val deviceIdentity: RemoteApiHolder,
) : ViewModel() {

    val _uiState = MutableStateFlow(PostLoginUiState())
    val uiState: StateFlow<PostLoginUiState> = _uiState.asStateFlow()

    /** Ids of the accounts whose sync failed in this loading (ConfigApplyTask.tryAlternativeAccount). */
    val triedAccountIds: MutableSet<String> = mutableSetOf()

    private val events = Events()
    private val contentPreloader = Preloader()
    private var syncJob: Job? = null

    init {
        viewModelScope.launch {
            // This collects for the ViewModel's whole life, so counts show even before start and
            // during a retry.
            catalogSyncManager.progress.collect { _uiState.value = _uiState.value.copy(progress = it) }
        }
    }

    /** Starts the loading of the route once; [retry] starts it again. */
    fun start(forceRefresh: Boolean) {
        // syncJob is never cleared on success, so once a load has begun only retry can run
        // another.
        if (syncJob != null) return
        syncJob = viewModelScope.launch { load(forceRefresh) }
    }

    fun retry(forceRefresh: Boolean) {
        // Any load still running is cancelled first, so two loads never write the state at once.
        syncJob?.cancel()
        syncJob = null
        start(forceRefresh)
    }

    private suspend fun load(forceRefresh: Boolean) {
        // A previous error is cleared so the spinner shows again during a retry.
        _uiState.value = _uiState.value.copy(isLoading = true, isComplete = false, errorMessage = null, errorDetails = null)
        // A thrown exception and a false result both count as failure. Only the exception supplies
        // detail text.
        val outcome: Pair<Boolean, String?> = try {
            val running = if (forceRefresh) catalogSyncManager.refreshCatalog() else catalogSyncManager.syncCatalog()
            Pair(running.await(), null)
        } catch (e: Exception) {
            Pair(false, e.message)
        }
        // On failure the login report, the featured content and the preload never run.
        if (!outcome.first) {
            // The next untried account (ConfigApplyTask.tryAlternativeAccount) is not tried yet.
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                errorMessage = syncErrorMessage(outcome.second),
                errorDetails = outcome.second,
            )
            return
        }
        // The featured content is ready before the dashboard opens (ViewStateCoroutine.loadPostLogin); the
        // categories after it load ahead meanwhile (SharedSuspendBlock kind 6); the login report (LoginSyncJob
        // case 8) goes out.
        val loginTimeMillis = System.currentTimeMillis()
        val userId = accountRepository.activeAccount()?.username
        // Launched on its own so the report cannot hold back the dashboard.
        viewModelScope.launch {
            (LoginSyncJob(UserInfo { userId }, this@PostLoginLoadingViewModel, loginTimeMillis, null, 8) as suspend (Any?) -> Any?)
                .invoke(null)
        }
        ViewStateCoroutine(0, forceRefresh, null, null).loadPostLogin(this, BooleanHolder())
        contentPreloader.preload()
        // Progress is read again so the final counts show, whatever the collector has already
        // copied.
        _uiState.value = _uiState.value.copy(
            progress = catalogSyncManager.progress.value,
            isLoading = false,
            isComplete = true,
        )
    }

    /** The message of a failed sync, by the cause its text names (as the login's sync names it). */
    private fun syncErrorMessage(failure: String?): String = when {
        // The first match wins, so "connection timeout" gives the timeout message, not the
        // connection one.
        failure != null && failure.contains("timeout", ignoreCase = true) ->
            context.getString(R.string.catalog_timeout_error)
        failure != null && failure.contains("auth", ignoreCase = true) ->
            context.getString(R.string.session_expired_login_again)
        failure != null && failure.contains("network", ignoreCase = true) ||
            failure != null && failure.contains("connection", ignoreCase = true) ->
            context.getString(R.string.catalog_connection_error)
        failure != null && failure.contains("parse", ignoreCase = true) ||
            failure != null && failure.contains("json", ignoreCase = true) ->
            context.getString(R.string.invalid_server_response_support)
        failure != null && failure.contains("no servers", ignoreCase = true) ->
            context.getString(R.string.postlogin_error_no_servers)
        // Unmatched text is shown with at most 80 characters.
        failure != null -> context.getString(R.string.catalog_load_error_detail, failure.take(80))
        else -> context.getString(R.string.could_not_load_catalog_check_server)
    }

    /** One-shot signals of the loading (a featured-content failure). */
    class Events {
        /**
         * tryEmit never suspends. One event waits in the extra slot for a slow collector, a second
         * is dropped while that slot is full, and with no collector the event is lost.
         */
        private val flow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
        val events: SharedFlow<Unit> = flow.asSharedFlow()

        fun emitEvent() {
            flow.tryEmit(Unit)
        }
    }

    /** Loads the items of the catalogue's first categories ahead of the dashboard (SharedSuspendBlock kind 6). */
    inner class Preloader {
        fun preload() {
            viewModelScope.launch { runCompiled(SharedSuspendBlock(this@PostLoginLoadingViewModel, null, 6)) }
        }
    }

    companion object {
        @JvmStatic
        fun featuredContentRepository(model: PostLoginLoadingViewModel): FeaturedContentRepository = model.featuredContentRepository

        @JvmStatic
        fun accessRepository(model: PostLoginLoadingViewModel): FeaturedContentRepository = model.featuredContentRepository

        @JvmStatic
        fun uiState(model: PostLoginLoadingViewModel): MutableStateFlow<PostLoginUiState> = model._uiState

        @JvmStatic
        fun appContext(model: PostLoginLoadingViewModel): Context = model.context

        @JvmStatic
        fun events(model: PostLoginLoadingViewModel): Events = model.events

        @JvmStatic
        fun getContentPreloader(model: PostLoginLoadingViewModel): Preloader = model.contentPreloader

        @JvmStatic
        fun accessAccountsStore(model: PostLoginLoadingViewModel): AccountsStore = model.accountRepository

        @JvmStatic
        fun accessReporter(model: PostLoginLoadingViewModel): LoginReporter = model.reporter

        @JvmStatic
        fun accessDeviceIdentity(model: PostLoginLoadingViewModel): RemoteApiHolder = model.deviceIdentity
    }
}
