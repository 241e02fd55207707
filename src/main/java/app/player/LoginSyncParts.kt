package app.player

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import com.torbevio.cbplayer.feature.login.LoginViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.isActive

// The types LoginSyncJob's bodies work on.

/** An item shown under a group (LoginSyncJob case 2 fades when the shown key changes). */
interface MediaEntry {
    /**
     * Two entries with the same itemKey count as the same shown item; groupKey names the group it
     * is listed under.
     */
    fun groupKey(): String

    fun itemKey(): String
}

/** The servers an account is saved with, the one it logged in on first (LoginSyncJob cases 1 and 9). */
fun interface ServerSelection {
    fun servers(): List<String>
}

object AppSupport {
    /** Marks a sharing without an initial value. */
    @JvmField
    val NO_VALUE = Any()

    /**
     * Forwards to the repository unchanged; a null providerCode or serverUrl reaches it as null.
     */
    suspend fun authenticate(
        service: AuthRepository,
        credentials: LoginCredentials,
        providerCode: String?,
        serverUrl: String?,
    ): AuthResult = service.authenticate(credentials, providerCode, serverUrl)
}

/** [upstream] mapped by [transform], the previous transform cancelled by each new value. */
@OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
class LatestTransformFlow<T, R>(
    transform: suspend FlowCollector<R>.(T) -> Unit,
    upstream: Flow<T>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: Int,
) : Flow<R> by upstream.transformLatest(transform)

/** Turns a subscriber count into [started]'s commands. */
class SharingCommandTransform(
    private val started: SharingStarted,
    continuation: Continuation<*>?,
) : suspend (FlowCollector<SharingCommand>, Int) -> Unit {
    override suspend fun invoke(collector: FlowCollector<SharingCommand>, count: Int) {
        // Each call wraps this one count in a fresh state flow. The strategy therefore sees only
        // this count, never a later change, and the emitted commands follow from it alone.
        collector.emitAll(started.command(kotlinx.coroutines.flow.MutableStateFlow(count)))
    }
}

/** [upstream] without its values before the first one [predicate] lets through. */
class FilteredFlow<T>(
    upstream: Flow<T>,
    predicate: suspend (T) -> Boolean,
    kind: Int,
) : Flow<T> by (upstream.dropWhile { !predicate(it) })

/** Lets sharing commands through from the first START on. */
class SharingCommandFilter(arity: Int, kind: Int, continuation: Continuation<*>?) :
    suspend (SharingCommand) -> Boolean {
    // Only START passes. Used as FilteredFlow's predicate, commands before the first START are
    // dropped and every command after it goes through, STOP included.
    override suspend fun invoke(command: SharingCommand): Boolean = command == SharingCommand.START
}

/** True once there is a subscriber. */
class SubscriberCountPredicate(arity: Int, kind: Int, continuation: Continuation<*>?) : suspend (Int) -> Boolean {
    /**
     * Zero and negative counts are false.
     */
    override suspend fun invoke(count: Int): Boolean = count > 0
}

/** A fade-out over [durationMillis], from the first frame it sees. */
class FrameAnimationState(val durationMillis: Long) {
    /**
     * -1 means no frame seen yet; the first invoke stores its own frame time here.
     */
    var startNanos: Long = -1L
}

/** One frame of a fade: [alpha] falls from 1 to 0 over the animation and is published to [state]. */
class FrameCallback(
    private val state: MutableState<*>,
    private val animation: FrameAnimationState,
    private val alpha: Ref.FloatRef,
    private val scope: CoroutineScope,
    kind: Int,
) : (Long) -> Unit {
    override fun invoke(frameNanos: Long) {
        if (animation.startNanos < 0L) animation.startNanos = frameNanos
        // Nanoseconds to milliseconds. Example: 150 ms into a 300 ms fade gives alpha 0.5, and
        // from 300 ms on it stays 0.
        val elapsed = (frameNanos - animation.startNanos) / 1_000_000f
        // A zero duration counts as 1 ms, so there is no division by zero; alpha is 1 on the first
        // frame and 0 soon after.
        alpha.element = (1f - elapsed / animation.durationMillis.coerceAtLeast(1L)).coerceIn(0f, 1f)
        // The state must hold a Float; the cast is not checked here.
        @Suppress("UNCHECKED_CAST")
        (state as MutableState<Float>).value = alpha.element
    }
}

/** Waits for the next frame on behalf of an infinite animation policy. */
class FrameRequest(private val callback: (Long) -> Unit, continuation: Continuation<*>?) : suspend () -> Any? {
    /**
     * Suspends until the next frame and returns what the callback returns, here Unit.
     */
    override suspend fun invoke(): Any? = withFrameNanos(callback)
}

/** Whether [scope] still runs, read inside a snapshot flow. */
class ScopeValueReader(private val scope: CoroutineScope, kind: Int) : () -> Any? {
    /**
     * False once the scope is cancelled or completed.
     */
    override fun invoke(): Any? = scope.isActive
}

/** True for a true value. */
class ResumePredicate(arity: Int, continuation: Continuation<*>?) : suspend (Any?) -> Boolean {
    /**
     * Only Boolean true passes; null and any other value are false.
     */
    override suspend fun invoke(value: Any?): Boolean = value == true
}

/** The account of a login report. */
fun interface UserInfo {
    fun userId(): String?
}

/** A block run under a lock (LoginSyncJob case 10) or on the main thread (case 11). */
fun interface GuardedAction {
    suspend fun run(scope: CoroutineScope): Any?
}

class GuardedActionRunner(private val action: GuardedAction, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = action.run(scope)
}

/** What asks for a main-thread task and what it runs on. */
interface MainTaskHost

interface MainTaskTarget

class MainThreadTask(
    private val host: MainTaskHost,
    private val target: MainTaskTarget,
    private val scope: CoroutineScope,
    private val action: GuardedAction,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(mainScope: CoroutineScope): Any? = action.run(scope)
}

/** The running session of LoginSyncJob case 12 and the value it was started with. */
class ActiveSession(val job: Job, val value: Any?)

/** A login-screen job after a login: LoginScreenTask of [kind]. */
class LoginFollowUpTask(private val viewModel: LoginViewModel, continuation: Continuation<*>?, private val kind: Int) :
    suspend (CoroutineScope) -> Unit {
    /**
     * Builds a new LoginScreenTask on every run; the scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) = LoginScreenTask(kind, viewModel).run()
}

object LoginTracking {
    fun markLoginCompleted(tracker: LoginReporter) = tracker.log("login: concluido")
}
