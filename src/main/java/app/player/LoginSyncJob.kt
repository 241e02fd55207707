/*
 * Bundles fourteen coroutine bodies into one class shaped like a one-parameter suspend function.
 * Each instance carries a case code and four positional slots. create copies those slots into a
 * fresh instance bound to a completion, and invoke starts that copy so the matching branch of
 * execute runs. The bodies cover UI animations, sharing a Float flow, login and account work,
 * mutex-guarded and main-thread actions, a runner that keeps one session active, and a sports
 * channel search. Slot meaning is positional per case, so each constructor and its create branch
 * must agree on which slot holds what.
 */
package app.player

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.lifecycle.viewModelScope
import com.cbplayer.fireplay.R
import com.torbevio.cbplayer.CBPlayerApplication
import com.torbevio.cbplayer.feature.login.LoginViewModel
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel
import com.torbevio.cbplayer.feature.postloginloading.PostLoginLoadingViewModel
import com.torbevio.cbplayer.feature.sports.SportsViewModel
import java.io.Serializable
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * One coroutine body out of several; [caseCode] selects which one runs and
 * [arg0]..[arg3] hold the values it works on.
 */
class LoginSyncJob private constructor(
    caseCode: Int,
    arg0: Any?,
    arg1: Any?,
    arg2: Any?,
    arg3: Any?,
) : (Any?, Continuation<Any?>) -> Any? {
    /**
     * Fixed at construction. Both create and execute branch on it, and any code outside 0 to 12
     * falls through to the sports search body, which create rebuilds with code 13.
     */
    @JvmField
    val caseCode: Int = caseCode

    /**
     * Mutable because create fills it on the copy with the value passed to invoke for codes 3, 5,
     * 11 and 12. That value is the SharingCommand for code 3 and the CoroutineScope for codes 5,
     * 11 and 12.
     */
    @JvmField
    var arg0: Any? = arg0

    /**
     * For code 2 this holds the Animatable, and for code 12 the session initializer. Other cases
     * use it as their first positional input.
     */
    @JvmField
    var arg1: Any? = arg1

    @JvmField
    val arg2: Any? = arg2

    /**
     * Constructors that take a Serializable put it here. For example, it holds the initial value
     * for code 3 and the login time in milliseconds for code 8.
     */
    @JvmField
    val arg3: Any? = arg3

    /**
     * Builds the crossfade body (code 2): the entry goes to arg2, the animatable to arg1 and the
     * displayed-key state to arg3, with arg0 left null. The continuation parameter is not stored.
     */
    constructor(
        entry: MediaEntry?,
        animatable: Animatable<Float, *>,
        displayedKey: MutableState<String?>,
        continuation: Continuation<*>?,
    ) : this(2, null, animatable, entry, displayedKey)

    /**
     * Three-argument form used by codes 3, 8 and 11. It shifts its arguments into arg1..arg3 so
     * arg0 stays free, and codes 3 and 11 later fill arg0 from create.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Serializable,
        continuation: Continuation<*>?,
        caseCode: Int,
    ) : this(caseCode, null, first, second, third)

    /**
     * Fills all four slots in order. Codes 0, 1, 4, 6 and 9 copy themselves through this form
     * unchanged.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        continuation: Continuation<*>?,
        caseCode: Int,
    ) : this(caseCode, first, second, third, fourth)

    /**
     * Two-argument form for codes 5, 7, 10 and 13, which places its arguments in arg2 and arg3.
     */
    constructor(
        first: Any?,
        second: Any?,
        continuation: Continuation<*>?,
        caseCode: Int,
    ) : this(caseCode, null, null, first, second)

    /**
     * Builds the single-session runner (code 12) and leaves arg0 for the scope that create
     * receives as its value.
     */
    constructor(
        sessionInitializer: (CoroutineScope) -> Any?,
        reference: AtomicReference<*>,
        session: suspend (Any?) -> Any?,
        continuation: Continuation<*>?,
    ) : this(12, null, sessionInitializer, reference, session)

    /**
     * Returns a new instance on every call, so writing arg0 never touches this template and the
     * same template can be started again. Example: a code 3 template invoked with
     * SharingCommand.START yields a copy whose arg0 is START and whose arg1..arg3 equal the
     * template's.
     */
    fun create(value: Any?, completion: Continuation<*>): LoginSyncJob {
        when (caseCode) {
            0 -> return LoginSyncJob(arg0, arg1, arg2, arg3, completion, 0)
            1 -> return LoginSyncJob(arg0, arg1, arg2, arg3, completion, 1)
            // The crossfade constructor maps its parameters back to the same slots, so the
            // reordering here restores the original layout.
            2 -> return LoginSyncJob(
                arg2 as MediaEntry?,
                arg1 as Animatable<Float, *>,
                arg3 as MutableState<String?>,
                completion,
            )
            3 -> {
                val job = LoginSyncJob(arg1, arg2, arg3 as Serializable, completion, 3)
                job.arg0 = value
                return job
            }
            4 -> return LoginSyncJob(arg0, arg1, arg2, arg3, completion, 4)
            5 -> {
                val job = LoginSyncJob(arg2, arg3, completion, 5)
                job.arg0 = value
                return job
            }
            6 -> return LoginSyncJob(arg0, arg1, arg2, arg3, completion, 6)
            7 -> return LoginSyncJob(arg2, arg3, completion, 7)
            8 -> return LoginSyncJob(arg1, arg2, arg3 as Serializable, completion, 8)
            9 -> return LoginSyncJob(arg0, arg1, arg2, arg3, completion, 9)
            10 -> return LoginSyncJob(arg2, arg3, completion, 10)
            11 -> {
                val job = LoginSyncJob(arg1, arg2, arg3 as Serializable, completion, 11)
                job.arg0 = value
                return job
            }
            12 -> {
                val job = LoginSyncJob(
                    arg1 as (CoroutineScope) -> Any?,
                    arg2 as AtomicReference<*>,
                    arg3 as suspend (Any?) -> Any?,
                    completion,
                )
                job.arg0 = value
                return job
            }
            else -> return LoginSyncJob(arg2, arg3, completion, 13)
        }
    }

    /**
     * Matches the (value, continuation) calling shape of a suspend function. It prepares a copy,
     * then starts execute on it without dispatching, so the result is either the body's return
     * value or COROUTINE_SUSPENDED when the body will resume completion later.
     */
    override fun invoke(value: Any?, completion: Continuation<Any?>): Any? {
        val task = create(value, completion)
        val result = (suspend { task.execute() }).startCoroutineUninterceptedOrReturn(completion)
        // The frame loop never completes normally, so it always reports suspension.
        return if (caseCode == 5) COROUTINE_SUSPENDED else result
    }

    /**
     * Reads its inputs from the slots with unchecked casts, so a slot of the wrong type fails at
     * the cast. Every branch that does not return early ends with Unit.
     */
    private suspend fun execute(): Any? {
        when (caseCode) {
            0 -> {
                // Animates to the new target and reports the settled value.
                val animatable = arg1 as Animatable<Any?, *>
                // When the target already equals the requested value, nothing is animated and the
                // settle callback is not called.
                if (arg0 == animatable.targetValue) {
                    return Unit
                }
                // The spec and the callback are read from State when the body runs, so values
                // changed after this job was built still apply.
                animatable.animateTo(arg0, (arg2 as State<AnimationSpec<Any?>>).value)
                (arg3 as State<((Any?) -> Unit)?>).value?.invoke(animatable.value)
            }
            1 -> {
                (arg0 as CBPlayerApplication).accountsStore
                    .storeAccount(arg1 as String, (arg2 as ServerSelection).servers(), arg3 as String)
            }
            2 -> {
                val displayedKey = arg3 as MutableState<String?>
                val entry = arg2 as MediaEntry?
                val key = if (entry != null) "${entry.groupKey()}:${entry.itemKey()}" else null
                val previousKey = displayedKey.value
                // The crossfade runs only for a change between two non-null keys, with keys built
                // as groupKey:itemKey. Example: previous "a:1" and new "a:2" animate; previous
                // null and new "a:1" only record the key.
                if (previousKey != null && key != null && key != previousKey) {
                    // Fades out, waits briefly and fades back in; failed animations are ignored.
                    try {
                        val animatable = arg1 as Animatable<Float, *>
                        // Snapping to fully visible first makes the fade start from 1 even if an
                        // earlier fade stopped partway.
                        animatable.snapTo(1.0f)
                        animatable.animateTo(0.0f, tween(140))
                        delay(60L)
                        animatable.animateTo(1.0f, tween(200))
                    } catch (e: Exception) {
                    }
                }
                // Because the catch swallows any exception from the animation, the new key is
                // recorded even when the animation did not finish.
                displayedKey.value = key
            }
            3 -> {
                val shared = arg2 as MutableStateFlow<Float?>
                // START collects the upstream into the shared state flow until it is cancelled.
                // STOP_AND_RESET_REPLAY_CACHE restores the initial value. A plain STOP matches
                // neither branch and keeps the last value.
                when (arg0 as SharingCommand) {
                    SharingCommand.START -> (arg1 as Flow<Float?>).collect(shared)
                    SharingCommand.STOP_AND_RESET_REPLAY_CACHE -> {
                        val initialValue = arg3 as Float?
                        if (initialValue === AppSupport.NO_VALUE) {
                            // When the initial value is the NO_VALUE marker, there is nothing a
                            // state flow can be reset to, so the reset is refused.
                            throw UnsupportedOperationException("MutableStateFlow.resetReplayCache is not supported")
                        }
                        shared.value = initialValue
                    }
                    else -> {}
                }
            }
            // Eagerly collects at once and Lazily waits on the subscription count before
            // collecting. Any other strategy is turned into a stream of sharing commands that
            // drives the code 3 body.
            4 -> {
                val upstream = arg1 as Flow<Float?>
                val shared = arg2 as MutableStateFlow<Float?>
                val started = arg0 as SharingStarted
                if (started === SharingStarted.Eagerly) {
                    upstream.collect(shared)
                    return Unit
                }
                if (started !== SharingStarted.Lazily) {
                    // Feeds the shared flow's subscription count through the strategy's command
                    // transform, so commands follow subscribers coming and going.
                    val latest = LatestTransformFlow(
                        SharingCommandTransform(started, null),
                        shared.subscriptionCount,
                        EmptyCoroutineContext,
                        -2,
                        1,
                    )
                    // The commands are filtered and deduplicated, so a repeated identical command
                    // does not restart collection.
                    val commands = FilteredFlow(latest, SharingCommandFilter(2, 10, null), 0)
                        .distinctUntilChanged()
                        .distinctUntilChanged()
                    // collectLatest cancels the running code 3 body whenever a new command
                    // arrives, so a STOP ends an ongoing START collection before the reset is
                    // applied.
                    commands.collectLatest(
                        LoginSyncJob(upstream, shared, arg3 as Serializable, null, 3)
                            as suspend (SharingCommand) -> Unit,
                    )
                    return Unit
                }
                // Suspends until the subscription count satisfies the predicate, then collects the
                // upstream with no later stop.
                shared.subscriptionCount.first(SubscriberCountPredicate(2, 0, null) as suspend (Int) -> Boolean)
                upstream.collect(shared)
            }
            5 -> {
                val scope = arg0 as CoroutineScope
                // Alpha sits in a shared FloatRef so each frame callback can change it and the
                // loop can read it after the frame.
                val alpha = Ref.FloatRef()
                alpha.element = 1.0f
                while (true) {
                    // A new callback is built every frame, but all of them share the same alpha
                    // holder, state and scope.
                    val callback = FrameCallback(arg2 as MutableState<*>, arg3 as FrameAnimationState, alpha, scope, 7)
                    // When the context provides an InfiniteAnimationPolicy, the frame wait is run
                    // through the policy; otherwise the loop awaits the frame directly.
                    val policy = coroutineContext[InfiniteAnimationPolicy.Key]
                    if (policy == null) {
                        withFrameNanos(callback)
                    } else {
                        policy.onInfiniteOperation(FrameRequest(callback, null) as suspend () -> Any?)
                    }
                    // Once fully faded out, waits until the frames are needed again.
                    if (alpha.element == 0.0f) {
                        snapshotFlow(ScopeValueReader(scope, 28))
                            .first(ResumePredicate(2, null) as suspend (Any?) -> Boolean)
                    }
                }
            }
            6 -> {
                val viewModel = arg1 as LivePlayerViewModel
                // Plays the channel with forceReload false, then tells the view model that
                // playback started.
                viewModel.playChannel(arg2 as LiveChannel, true, arg3 as String, forceReload = false)
                LivePlayerViewModel.accessPlaybackStarted(viewModel)
            }
            7 -> return completeLogin()
            8 -> {
                // The login time is divided by 1000 with integer division, so 1700 ms is recorded
                // as 1 second.
                val loginTimeMillis = arg3 as Long
                val viewModel = arg2 as PostLoginLoadingViewModel
                // Reporting failures are ignored.
                try {
                    // A missing user or a null user id is reported as "0".
                    val userId = (arg1 as UserInfo?)?.userId() ?: "0"
                    PostLoginLoadingViewModel.accessReporter(viewModel).recordLoginTime(loginTimeMillis / 1000L)
                    PostLoginLoadingViewModel.accessReporter(viewModel).recordUserId(userId)
                    // The device id is fetched after the first two records. If fetching it fails,
                    // the login time and user id are already recorded but the session is not.
                    val deviceId = PostLoginLoadingViewModel.accessDeviceIdentity(viewModel).deviceId()
                    PostLoginLoadingViewModel.accessReporter(viewModel)
                        .recordSession(loginTimeMillis / 1000L, deviceId, userId)
                } catch (e: Exception) {
                }
            }
            9 -> {
                PostLoginLoadingViewModel.accessAccountsStore(arg0 as PostLoginLoadingViewModel)
                    .storeAccount(arg1 as String, (arg2 as ServerSelection).servers(), arg3 as String)
            }
            10 -> {
                (arg2 as Mutex).withLock {
                    coroutineScope(
                        GuardedActionRunner(arg3 as GuardedAction, null) as suspend CoroutineScope.() -> Any?,
                    )
                }
            }
            11 -> {
                // Main.immediate runs the task without a re-dispatch when already on the main
                // thread. The invoking scope from arg0 is passed to the task.
                withContext(
                    Dispatchers.Main.immediate,
                    MainThreadTask(
                        arg1 as MainTaskHost,
                        arg2 as MainTaskTarget,
                        arg0 as CoroutineScope,
                        arg3 as GuardedAction,
                        null,
                    ) as suspend CoroutineScope.() -> Any?,
                )
            }
            12 -> {
                // Cancels the previous session before running the new one.
                val reference = arg2 as AtomicReference<ActiveSession?>
                val scope = arg0 as CoroutineScope
                // Calls the initializer with the current scope and keeps its result as the session
                // value. The session also records this coroutine's Job so a later session can
                // cancel it.
                val session = ActiveSession(
                    scope.coroutineContext.job,
                    (arg1 as (CoroutineScope) -> Any?).invoke(scope),
                )
                // getAndSet publishes the new session before the old one is cancelled, so a caller
                // arriving in between cancels this session rather than the old one.
                val previous = reference.getAndSet(session)
                if (previous != null) {
                    // cancelAndJoin waits until the old session's coroutine has finished,
                    // including its finally blocks, before the new body runs.
                    previous.job.cancelAndJoin()
                }
                try {
                    return (arg3 as suspend (Any?) -> Any?).invoke(session.value)
                } finally {
                    // Clears the reference only while it still holds this session. If a newer
                    // session replaced it, compareAndSet fails, the identity check fails too, and
                    // the loop ends with the newer session left in place.
                    while (!reference.compareAndSet(session, null) && reference.get() === session) {
                    }
                }
            }
            else -> {
                val sport = arg3 as Sport
                val viewModel = arg2 as SportsViewModel
                val uiState = SportsViewModel.accessUiState(viewModel)
                // Clears the old channels and sets loading before searching, so channels from the
                // earlier sport are not shown.
                uiState.value = uiState.value.copy(isLoading = true, channels = emptyList(), selectedSport = sport)
                try {
                    val queries = sport.searchQueries()
                    queries.toString()
                    val found = ArrayList<LiveChannel>()
                    // Each query is split into terms, and only the first term is sent to the
                    // repository. The collector receives the shared found list together with all
                    // terms and the query.
                    for (query in queries) {
                        val terms = SportsViewModel.searchTermsFor(query)
                        terms.toString()
                        // A query that yields no terms is skipped.
                        val firstTerm = terms.firstOrNull() ?: continue
                        SportsViewModel.accessChannelRepository(viewModel)
                            .searchChannels(firstTerm)
                            .collect(ChannelCollector(found, terms, query))
                    }
                    // Keeps the first channel for each id.
                    val seenIds = HashSet<Int>()
                    val unique = ArrayList<LiveChannel>()
                    for (channel in found) {
                        // HashSet.add returns false for an id already seen. Example: ids 4, 7, 4
                        // keep the first 4 and the 7, in their original order.
                        if (seenIds.add(channel.id)) {
                            unique.add(channel)
                        }
                    }
                    // Ranking works on the deduplicated list, and hasChannels follows the ranked
                    // result.
                    val ranked = SportsViewModel.accessRankChannels(viewModel, unique)
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        channels = ranked,
                        hasChannels = ranked.isNotEmpty(),
                    )
                    unique.size
                } catch (e: Exception) {
                    e.message
                    // Any exception from search or ranking leaves an empty state that is no longer
                    // loading.
                    uiState.value = uiState.value.copy(isLoading = false, channels = emptyList(), hasChannels = false)
                }
            }
        }

        return Unit
    }

    /**
     * Runs one login attempt and reports every outcome through the view model's UI state, always
     * returning Unit. On success it checks the activated server, starts a background follow-up,
     * stores the credentials, preloads and syncs the catalog. Failures become error messages
     * instead of propagating.
     */
    private suspend fun completeLogin(): Any {
        val viewModel = arg2 as LoginViewModel
        val uiState = LoginViewModel.accessUiState(viewModel)
        // Clears any earlier error, so a stale message is not shown during the new attempt.
        uiState.value = uiState.value.copy(isLoading = true, errorMessage = null)
        try {
            // Username and password are trimmed for tracking and authentication, but the trimmed
            // values are not written back to the state.
            val username = uiState.value.username.trim()
            val password = uiState.value.password.trim()
            val providerCode = uiState.value.providerCode
            val credentials = LoginCredentials(username, password, providerCode)
            // The last argument is true only when the input mode is CodeEntryMode.
            LoginViewModel.accessTracker(viewModel).trackLoginAttempt(
                arg3 as String,
                username,
                providerCode,
                password,
                uiState.value.inputMode is CodeEntryMode,
            )
            val result = AppSupport.authenticate(
                LoginViewModel.accessAuthService(viewModel),
                credentials,
                uiState.value.providerCode,
                uiState.value.serverUrl,
            )
            when (result) {
                is AuthSuccess -> {
                    // The server check applies only when both a server URL and a server name were
                    // chosen; otherwise whichever account was activated is accepted.
                    if (uiState.value.serverUrl != null && uiState.value.serverName != null) {
                        // The account activated by the login must belong to the chosen server.
                        val account = LoginViewModel.accessAccountsStore(viewModel).activeAccount()
                        // Both sides pass through normalizeUrl before comparing. A missing active
                        // account or URL yields null, which fails the check unless the expected
                        // value is also null.
                        val expected = AccountsStore.normalizeUrl(uiState.value.serverUrl)
                        val serverUrl = account?.serverUrl
                        val actual = if (serverUrl != null) AccountsStore.normalizeUrl(serverUrl) else null
                        if (actual != expected) {
                            LoginViewModel.accessTracker(viewModel).trackFailure(
                                "post_login_validation",
                                "WrongServerActivated",
                                "Esperado: " + expected + ", Obtido: " + actual,
                                false,
                            )
                            uiState.value = uiState.value.copy(
                                isLoading = false,
                                errorMessage = LoginViewModel.accessContext(viewModel)
                                    .getString(R.string.settings_err_switch_wrong_server),
                                notice = null,
                                noticeVisible = false,
                            )
                            return Unit
                        }
                    }
                    // The follow-up runs in the view model scope on the IO dispatcher and is not
                    // awaited, so it proceeds whether or not the catalog sync below succeeds.
                    viewModel.viewModelScope.launch(
                        Dispatchers.IO,
                        block = LoginFollowUpTask(viewModel, null, 5) as suspend CoroutineScope.() -> Unit,
                    )
                    LoginViewModel.accessStoreCredentials(viewModel, credentials)
                    LoginViewModel.accessPreloader(viewModel).preload()
                    LoginViewModel.accessTracker(viewModel).log("catalog_sync: iniciando")
                    // An exception from sync is treated like a false result and carries its
                    // message into the error text, while a plain false carries null.
                    val syncOutcome: Pair<Boolean, String?> = try {
                        Pair(LoginViewModel.accessCatalogSync(viewModel).sync(), null)
                    } catch (e: Exception) {
                        e.message
                        Pair(false, e.message)
                    }
                    val synced = syncOutcome.first
                    val failure = syncOutcome.second
                    if (!synced) {
                        LoginViewModel.accessTracker(viewModel).log("catalog_sync: FALHOU - " + failure)
                        LoginViewModel.accessTracker(viewModel)
                            .trackFailure("catalog_sync", "CatalogSyncFailed", failure, false)
                        // Chooses the message by the first keyword found in the failure text,
                        // ignoring case, in this order: timeout, auth, network or connection,
                        // parse or json. Example: "JSON parse error" hits parse and gives the
                        // invalid-response text. An unmatched failure shows its first 80
                        // characters, and a null failure shows the generic check-server text.
                        val message = when {
                            failure != null && failure.contains("timeout", ignoreCase = true) ->
                                LoginViewModel.accessContext(viewModel).getString(R.string.catalog_timeout_error)
                            failure != null && failure.contains("auth", ignoreCase = true) ->
                                LoginViewModel.accessContext(viewModel).getString(R.string.session_expired_login_again)
                            failure != null && failure.contains("network", ignoreCase = true) ||
                                failure != null && failure.contains("connection", ignoreCase = true) ->
                                LoginViewModel.accessContext(viewModel).getString(R.string.catalog_connection_error)
                            failure != null && failure.contains("parse", ignoreCase = true) ||
                                failure != null && failure.contains("json", ignoreCase = true) ->
                                LoginViewModel.accessContext(viewModel)
                                    .getString(R.string.invalid_server_response_support)
                            failure != null ->
                                LoginViewModel.accessContext(viewModel)
                                    .getString(R.string.catalog_load_error_detail, failure.take(80))
                            else ->
                                LoginViewModel.accessContext(viewModel)
                                    .getString(R.string.could_not_load_catalog_check_server)
                        }
                        uiState.value = uiState.value.copy(isLoading = false, errorMessage = message)
                        // Authentication succeeded here, but authResult is left unset on this
                        // path.
                        return Unit
                    }
                    LoginViewModel.accessTracker(viewModel).log("catalog_sync: OK")
                    // Login is marked completed only after the catalog sync succeeds.
                    LoginTracking.markLoginCompleted(LoginViewModel.accessTracker(viewModel))
                    // This is the only place the method publishes the successful authResult.
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        authResult = result,
                        notice = null,
                        noticeVisible = false,
                    )
                    return Unit
                }
                is AuthError -> {
                    // errorType is the label sent to tracking and errorMessage is the text shown
                    // to the user. Both compare the singleton errors by equality, test the unknown
                    // variant by type, and fall back to generic values.
                    val errorType = when {
                        result == InvalidCredentialsError -> "InvalidCredentials"
                        result == NetworkError -> "NetworkError"
                        result == TimeoutError -> "Timeout"
                        result == ServerError -> "ServerError"
                        result == AccountBlockedError -> "AccountBlocked"
                        result == DeviceLimitReachedError -> "DeviceLimitReached"
                        result == NoServersConfiguredError -> "NoServersConfigured"
                        result is UnknownAuthError -> "Unknown"
                        else -> "Other"
                    }
                    val errorMessage = when {
                        result == InvalidCredentialsError ->
                            "Usu\u00e1rio ou senha incorretos. Verifique suas credenciais."
                        result == NetworkError ->
                            "N\u00e3o foi poss\u00edvel conectar aos servidores. Verifique sua conex\u00e3o com a internet."
                        result == TimeoutError ->
                            "O servidor da sua conta est\u00e1 demorando a responder. Tente novamente em alguns instantes."
                        result == ServerError ->
                            "Servidores temporariamente indispon\u00edveis. Tente novamente em alguns instantes."
                        result == AccountBlockedError ->
                            "Conta bloqueada. Entre em contato com o suporte."
                        result == DeviceLimitReachedError ->
                            "Limite de dispositivos atingido para esta conta."
                        result == NoServersConfiguredError ->
                            "Nenhum servidor configurado. Verifique a configura\u00e7\u00e3o no painel."
                        // The unknown error passes its own message through to the user.
                        result is UnknownAuthError -> result.message
                        else -> "Erro desconhecido. Tente novamente."
                    }
                    LoginViewModel.accessTracker(viewModel).trackFailure("server_auth", errorType, errorMessage, false)
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        errorMessage = errorMessage,
                        notice = null,
                        noticeVisible = false,
                    )
                    return Unit
                }
                // A pending result returns without changing the state, so isLoading stays true.
                AuthPending -> return Unit
            }
        } catch (e: Exception) {
            // Any other exception, including one from authentication or tracking, is tracked by
            // its simple class name and shown through the unexpected-error string, with an empty
            // detail when the message is null.
            LoginViewModel.accessTracker(viewModel)
                .trackFailure("unexpected_exception", e.javaClass.simpleName, e.message, false)
            val current = uiState.value
            val context = LoginViewModel.accessContext(viewModel)
            val message = e.message
            uiState.value = current.copy(
                isLoading = false,
                errorMessage = context.getString(R.string.dashboard_error_unexpected, message ?: ""),
                notice = null,
                noticeVisible = false,
            )
            return Unit
        }
    }
}
