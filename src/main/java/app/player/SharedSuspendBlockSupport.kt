/*
 * Bridges suspend functions to calls that pass a Continuation explicitly. The helpers built on
 * callSuspending start the suspend work on the calling thread without dispatching it. Each returns
 * either the finished value or COROUTINE_SUSPENDED; in the second case the continuation is resumed
 * later with the result. SuspendLambdaBase works the other way round, turning repeated
 * invokeSuspend calls into one resumption of its completion. Next to these sit small block
 * classes, each a function over the values it was built with: loading categories, collecting a
 * flow into produced state, restarting work with a lifecycle, rendering, and pushing a state's
 * value into a holder.
 */
package app.player

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.TextLayoutInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.repeatOnLifecycle
import com.torbevio.cbplayer.feature.dashboard.DashboardViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

// The names SharedSuspendBlock (a compiled suspend lambda with one block per kind) is written against.

/**
 * A compiled suspend lambda: [invokeSuspend] gets the raw result of the call it waited for (a
 * [ResultFailure] when that call failed) and returns the suspended marker until it is done; then the
 * caller's [completion] is resumed on its own dispatcher.
 */
abstract class SuspendLambdaBase(val arity: Int, private val completion: Continuation<*>?) : Continuation<Any?> {
    /**
     * Inherits the completion's context, so dispatch and the Job follow the caller; with no
     * completion it falls back to the empty context.
     */
    override val context: CoroutineContext
        get() = completion?.context ?: EmptyCoroutineContext

    abstract fun create(value: Any?, completion: Continuation<*>): Continuation<*>

    abstract fun invokeSuspend(result: Any?): Any?

    @Suppress("UNCHECKED_CAST")
    override fun resumeWith(result: Result<Any?>) {
        // A failed resume reaches invokeSuspend as a ResultFailure value instead of being thrown
        // here, so the body decides where to rethrow; an exception escaping invokeSuspend becomes
        // the failure passed on to completion.
        val outcome = try {
            val value = invokeSuspend(result.getOrElse { ResultFailure(it) })
            // Identity check against the library marker: the body has suspended again and will be
            // resumed later, so completion must not be resumed now; any other value, including
            // null or Unit, ends the run.
            if (value === COROUTINE_SUSPENDED) return
            Result.success(value)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        (completion as Continuation<Any?>).intercepted().resumeWith(outcome)
    }
}

/**
 * Lets a failure travel through the Any? result slot as an ordinary value; it is not a Throwable,
 * so it is rethrown only where ResultChecks.throwOnFailure looks for it.
 */
class ResultFailure(val exception: Throwable)

object ResultChecks {
    /**
     * Only a ResultFailure throws; null, Unit or any other value returns normally.
     */
    fun throwOnFailure(result: Any?) {
        if (result is ResultFailure) throw result.exception
    }
}

object CoroutineSignal {
    /**
     * Holds the library's own marker object, not a copy, so === comparisons like the one in
     * SuspendLambdaBase.resumeWith match values that library suspend calls return.
     */
    val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}

object Delays {
    fun delay(timeMillis: Long, continuation: Continuation<*>): Any? = app.player.delay(timeMillis, continuation)
}

object ContextSwitch {
    fun withContext(context: CoroutineContext, block: Any, continuation: Continuation<*>): Any? =
        app.player.withContext(context, block, continuation)
}

object AppDispatchers {
    val io: CoroutineContext = Dispatchers.IO
}

/** coroutineScope in its compiled form. */
object ScopeBuilders {
    /**
     * Wraps coroutineScope in a parameterless suspend lambda started directly on continuation.
     * When the scope and its children finish without suspending, the result comes back at once.
     * Otherwise COROUTINE_SUSPENDED is returned, and continuation later gets the scope's result or
     * its failure. The unchecked cast means block must really be a suspend CoroutineScope.() ->
     * Any? for the call to work.
     */
    @Suppress("UNCHECKED_CAST")
    fun runInScope(block: Any, continuation: Continuation<*>): Any? =
        suspend { coroutineScope(block as suspend CoroutineScope.() -> Any?) }
            .startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)
}

/**
 * Starts block on the caller's thread without passing through its dispatcher. The return is either
 * block's value or COROUTINE_SUSPENDED; in the second case continuation is later resumed with the
 * value or the exception. Every helper built on this shares that contract, so callers must check
 * for the marker before using the return value.
 */
@Suppress("UNCHECKED_CAST")
private fun callSuspending(continuation: Continuation<*>, block: suspend () -> Any?): Any? =
    block.startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)

/**
 * Returns the marker while the flow is still running and resumes continuation with Unit once
 * collection ends; an exception from the flow or the collector resumes it with that failure
 * instead.
 */
fun <T> Flow<T>.collect(collector: FlowCollector<T>, continuation: Continuation<*>): Any? =
    callSuspending(continuation) { collect(collector) }

object ListUtils {
    fun <T> firstOrNull(list: List<T>): T? = list.firstOrNull()

    /**
     * Negative counts make take and drop throw IllegalArgumentException. A count past the end is
     * allowed: take of a 3-item list with count 5 gives all 3 items, and drop with 5 gives an
     * empty list.
     */
    fun <T> take(items: Iterable<T>, count: Int): List<T> = items.take(count)

    fun <T> drop(count: Int, items: List<T>): List<T> = items.drop(count)

    fun <T> toSet(items: Iterable<T>): Set<T> = items.toSet()
}

object EmptyListValue {
    /**
     * Read-only; a caller that needs a list it can add to has to copy it.
     */
    val instance: List<Any?> = emptyList()
}

class IntCounter(@JvmField var value: Int)

class PendingEntry(val kind: Int, val value: Any?)

typealias ViewModelBase = ViewModel

// Kind 2: the dashboard's categories and the kids allowlists seeded from them.

class LoadLiveCategoriesBlock(private val model: DashboardViewModel, completion: Continuation<*>?) : suspend (CoroutineScope) -> List<CategoryItem> {
    /**
     * Each of the three category blocks ignores its scope and completion arguments and just awaits
     * loadCategoryItems for its own CategoryKind.
     */
    override suspend fun invoke(scope: CoroutineScope): List<CategoryItem> = model.loadCategoryItems(CategoryKind.LIVE)
}

class LoadVodCategoriesBlock(private val model: DashboardViewModel, completion: Continuation<*>?) : suspend (CoroutineScope) -> List<CategoryItem> {
    override suspend fun invoke(scope: CoroutineScope): List<CategoryItem> = model.loadCategoryItems(CategoryKind.VOD)
}

class LoadSeriesCategoriesBlock(private val model: DashboardViewModel, completion: Continuation<*>?) : suspend (CoroutineScope) -> List<CategoryItem> {
    override suspend fun invoke(scope: CoroutineScope): List<CategoryItem> = model.loadCategoryItems(CategoryKind.SERIES)
}

enum class CategoryKind { LIVE, VOD, SERIES }

fun DownloadRepository.read(continuation: Continuation<*>): Any? = callSuspending(continuation) { read() }

/**
 * ids may hold any element type. Each element is converted with toString, and the set built
 * afterwards collapses entries whose text matches, e.g. {7, "7"} becomes {"7"}. The repository
 * call clears the stored allowlist before adding these, so this set replaces the list rather than
 * extending it.
 */
fun DownloadRepository.setAllowedKidsLiveCategoryIds(ids: Set<*>, continuation: Continuation<*>): Any? =
    callSuspending(continuation) { setAllowedKidsLiveCategoryIds(ids.map { it.toString() }.toSet()) }

fun DownloadRepository.setAllowedKidsVodCategoryIds(ids: Set<*>, continuation: Continuation<*>): Any? =
    callSuspending(continuation) { setAllowedKidsVodCategoryIds(ids.map { it.toString() }.toSet()) }

fun DownloadRepository.setAllowedKidsSeriesCategoryIds(ids: Set<*>, continuation: Continuation<*>): Any? =
    callSuspending(continuation) { setAllowedKidsSeriesCategoryIds(ids.map { it.toString() }.toSet()) }

/**
 * Writes only the initialized flag and leaves the three stored allowlists as they are.
 */
fun DownloadRepository.setKidsCategoriesInitialized(initialized: Boolean, continuation: Continuation<*>): Any? =
    callSuspending(continuation) { setKidsCategoriesInitialized(initialized) }

// Kind 6: the featured content's categories refreshed and their items loaded ahead.

fun FeaturedContentRepository.refresh(continuation: Continuation<*>): Any? = callSuspending(continuation) { refresh() }

fun FeaturedContentRepository.loadItems(category: ContentCategory, continuation: Continuation<*>): Any? =
    callSuspending(continuation) { loadItems(category) }

// Kinds 0 and 1: a text field's input session and bringing its cursor into view.

/** A text field's state as the input blocks read it. */
interface TextFieldHandle {
    val measureSpec: TextMeasureSpec

    fun release()
}

/**
 * Exactly the three arguments TextMeasureUtil.defaultSize lays a paragraph out with.
 */
class TextMeasureSpec(val style: TextStyle, val density: Density, val fontLoader: FontFamily.Resolver)

interface TextFieldValueHolder

interface TextInputHandle

/** Told each value the field's state takes while the input session runs. */
fun interface InputCallbacks {
    fun onValue(handle: TextFieldHandle, value: TextFieldValueHolder, input: TextInputHandle, state: Any?)
}

/**
 * Reads state.value anew on each call rather than capturing it once, so repeated calls see later
 * writes; arity is accepted and dropped.
 */
class StateReader(private val state: State<*>, @Suppress("UNUSED_PARAMETER") arity: Int) : () -> Any? {
    override fun invoke(): Any? = state.value
}

class ValueCollector(
    private val handle: TextFieldHandle,
    private val value: TextFieldValueHolder,
    private val input: TextInputHandle,
    private val callbacks: InputCallbacks,
    @Suppress("UNUSED_PARAMETER") arity: Int,
) : FlowCollector<Any?> {
    /**
     * The emitted value goes last. The field holder goes second; it is this.value, shadowed here
     * by the parameter, and stays the same on every emission.
     */
    override suspend fun emit(value: Any?) = callbacks.onValue(handle, this.value, input, value)
}

object TextFieldCleanup {
    fun release(handle: TextFieldHandle) = handle.release()
}

typealias ScrollRequester = BringIntoViewRequester

typealias TextFieldValueRef = TextFieldValue

typealias OffsetMapper = OffsetMapping

typealias BoundsRect = Rect

typealias TextStyleSpec = TextStyle

typealias DensitySpec = Density

typealias FontLoader = FontFamily.Resolver

/**
 * Suspends until the requester's bringIntoView has finished for rect, returning the marker in the
 * meantime.
 */
fun BringIntoViewRequester.bringIntoView(rect: Rect, continuation: Continuation<*>): Any? =
    callSuspending(continuation) { bringIntoView(rect) }

/**
 * Maps an offset in the untransformed text to the transformed text; for a mapping that inserts one
 * separator before offset 3, offset 5 becomes 6.
 */
fun OffsetMapping.toTransformed(offset: Int): Int = originalToTransformed(offset)

object TextRangeUtil {
    // TextRange.end is the second offset given, which for a reversed selection is lower than
    // start.
    fun endOf(range: TextRange): Int = range.end
}

/** The text field's last layout. */
interface LayoutResultHolder {
    val layout: TextLayoutResult
}

val TextLayoutResult.input: TextLayoutInput get() = layoutInput

val AnnotatedString.value: String get() = text

fun TextLayoutResult.cursorRect(offset: Int): Rect = getCursorRect(offset)

/** The size of one line of default text in [style], packed as width (high 32 bits) and height. */
object TextMeasureUtil {
    // The filler is laid out under unbounded Constraints(), so it stays on one line. Width is the
    // minimum intrinsic width rounded up, and height the paragraph height rounded up. For example,
    // 95.2 by 18.4 becomes 96 and 19, packed as (96 shl 32) or 19. The low half is OR-ed in
    // unmasked, which works because a height is never negative.
    fun defaultSize(style: TextStyle, density: Density, fontLoader: FontFamily.Resolver): Long {
        val paragraph = Paragraph(EMPTY_TEXT_FILLER, style, Constraints(), density, fontLoader)
        return (ceil(paragraph.minIntrinsicWidth).toLong() shl 32) or ceil(paragraph.height).toLong()
    }

    // Has no spaces, so its minimum intrinsic width (the widest unbreakable run) equals the width
    // of the whole string.
    private const val EMPTY_TEXT_FILLER = "HHHHHHHHHH"
}

// Kind 4: scrolling a list to an item, then focusing it.

typealias ListScrollState = LazyListState

typealias TaskScope = CoroutineScope

/**
 * The companion receiver carries no data. The state argument is scrolled to index with offset 0,
 * jumping there without animation.
 */
fun LazyListState.Companion.scrollToIndex(state: LazyListState, index: Int, continuation: Continuation<*>): Any? =
    callSuspending(continuation) { state.scrollToItem(index) }

// Kind 5: a flow collected into a produced state while the lifecycle is at least a state.

typealias LifecycleRef = Lifecycle

typealias LifecycleState = Lifecycle.State

typealias CoroutineContextRef = CoroutineContext

fun Lifecycle.getCurrentState(): Lifecycle.State = currentState

@Suppress("UNCHECKED_CAST")
class FlowToStateBlock(
    private val context: CoroutineContext,
    private val flow: Flow<*>,
    private val producer: ProduceStateScope<*>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * With the empty context the flow is collected in the producer's own coroutine; any other
     * context moves the whole collection there once via withContext, not each write. Each emission
     * overwrites target.value, so readers see only the latest item, and invoke returns only when
     * the flow completes.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val target = producer as ProduceStateScope<Any?>
        if (context == EmptyCoroutineContext) {
            flow.collect { target.value = it }
        } else {
            kotlinx.coroutines.withContext(context) { flow.collect { target.value = it } }
        }
    }
}

class RepeatOnLifecycleBlock(
    private val lifecycle: Lifecycle,
    private val minState: Lifecycle.State,
    private val block: suspend (CoroutineScope) -> Unit,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * repeatOnLifecycle starts block in a new coroutine each time the lifecycle reaches minState
     * and cancels it when the lifecycle drops below. It returns only once the lifecycle is
     * destroyed, so block may run many times and must cope with being restarted.
     */
    override suspend fun invoke(scope: CoroutineScope) = lifecycle.repeatOnLifecycle(minState) { block(this) }
}

// Kind 7: drawing into a target, reusing the given bitmap when there is one.

interface RenderContext

interface RenderConfig {
    val settings: Any?
}

interface RenderTarget

fun interface RenderCallback {
    suspend fun render(target: RenderTarget, settings: Any?, reuseBitmap: Boolean): Any?
}

class RenderJob(
    private val context: RenderContext,
    private val settings: Any?,
    @Suppress("UNUSED_PARAMETER") flags: Int,
    @Suppress("UNUSED_PARAMETER") owner: RenderContext,
    private val target: RenderTarget,
    private val callback: RenderCallback,
    private val reuseBitmap: Boolean,
) {
    /**
     * The result is callback.render over the stored target, settings and reuseBitmap, delivered
     * through callSuspending as a value or the marker.
     */
    fun execute(context: RenderContext, continuation: Continuation<*>): Any? =
        callSuspending(continuation) { callback.render(target, settings, reuseBitmap) }
}

// Kinds 8 and 9: a state's values sent into a channel scope until it closes.

typealias ChannelScope = CoroutineScope

typealias TriFunction = Function3<Any?, Any?, Any?, Any?>

/** The scope the blocks of kind 8 launch into. */
class ChannelScopeWrapper(val scope: CoroutineScope)

class ChannelBlock(
    private val scope: CoroutineScope,
    private val block: TriFunction,
    private val selector: Function1<*, *>,
    private val wrapper: ChannelScopeWrapper,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(inner: CoroutineScope) {
        // The middle argument is selector applied to wrapper, evaluated at each invoke. block gets
        // the outer scope first and this call's scope last. With StateSelector and
        // StateUpdateBlock this reads the source state's current value and hands it on: a source
        // holding 42 ends in holder.update(state, 42).
        block.invoke(scope, (selector as Function1<Any?, Any?>).invoke(wrapper), inner)
    }
}

object ChannelScopes {
    /**
     * Launches block as a child of scope, not of the caller, and suspends until that job ends.
     * join returns normally even when the job was cancelled, and a failing child reports to scope
     * rather than to continuation.
     */
    fun launchWithin(scope: CoroutineScope, block: suspend (CoroutineScope) -> Unit, continuation: Continuation<*>): Any? =
        callSuspending(continuation) { scope.launch { block(this) }.join() }
}

/** The state a kind 9 block keeps up to date. */
interface StateHolder {
    fun update(state: MutableState<*>, value: Any?)
}

class StateUpdateBlock(
    private val scope: CoroutineScope,
    private val state: MutableState<*>,
    private val holder: StateHolder,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : TriFunction {
    /**
     * Only p2, the selected value, is used; the scopes in p1 and p3 are ignored and the result is
     * always Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        holder.update(state, p2)
        return Unit
    }
}

/**
 * Returns source.value at call time; the argument, the wrapper when ChannelBlock calls it, plays
 * no part.
 */
class StateSelector(private val source: State<*>, @Suppress("UNUSED_PARAMETER") arity: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = source.value
}

object DefaultValues {
    /**
     * Under default equals this object equals only itself, so comparisons against it never match
     * null or any other value.
     */
    val DEFAULT: Any = Any()
}

// PagedLoadCoroutine's scroll calls in their compiled form.

fun LazyListState.scrollToItem(index: Int, offset: Int, continuation: Continuation<*>): Any? =
    callSuspending(continuation) { scrollToItem(index, offset) }
