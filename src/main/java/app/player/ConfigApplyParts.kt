package app.player

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.MotionDurationScale
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlin.coroutines.CoroutineContext
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.datastore.core.DataStore
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// The types ConfigApplyTask's bodies work on.

/** Sends what the device plays to the backend's reports and keeps the last one for the resends. */
class HeartbeatManager(val api: AnalyticsApi) {
    @Volatile
    var lastRequest: HeartbeatRequest? = null

    /**
     * Recorded before sending, so a send that throws still leaves the request available for the
     * resends.
     */
    suspend fun send(request: HeartbeatRequest) {
        lastRequest = request
        ConfigApplyTask().sendHeartbeat(request, this)
    }
}

/** The live channel the player shows (ConfigApplyTask.playLiveChannel). */
data class PlayingMedia(
    val id: Int,
    val name: String,
    val description: String?,
    val schedule: String,
    val logoUrl: String?,
    val streamUrl: String?,
    val endTime: Long? = null,
    val progress: Double = 0.0,
    val mediaType: String = "live",
    val channel: LiveChannel? = null,
)

fun interface PeriodicSyncer {
    suspend fun sync()
}

/** Reads a gesture's pointer events. */
fun interface TouchHandler {
    fun onEvents(scope: AwaitPointerEventScope)
}

fun interface GestureState {
    suspend fun track(scope: PointerInputScope)
}

/** Items handed to [action] one at a time while [pendingCount] says some wait in [queue]. */
class QueueWorker(
    val pendingCount: AtomicInteger,
    val scope: CoroutineScope,
    val queue: Channel<Any?>,
    val action: suspend (Any?) -> Unit,
)

/** An offset animated back to rest (ConfigApplyTask.resetOffset). */
class AnimatedOffset(val animator: Animatable<Float, AnimationVector1D>)

/** Advances with each frame, its time scaled by the animations' duration scale. */
fun interface FrameAnimation {
    fun onFrame(frameTimeNanos: Long, durationScale: Float)
}

/**
 * Falls back to 1f, normal speed, when the context carries no MotionDurationScale.
 */
fun durationScaleOf(context: CoroutineContext): Float = context[MotionDurationScale]?.scaleFactor ?: 1f

/** The series of the last sync with the category shown first and the first kids category. */
class SeriesCatalog(val series: List<SeriesItem>, val defaultCategory: SeriesCategory?, val kidsCategory: SeriesCategory?)

class SeriesCatalogRepository(
    private val contentRepository: XtreamContentRepository,
    private val isKidsCategory: (String) -> Boolean,
) {
    suspend fun loadCatalog(forceRefresh: Boolean): SeriesCatalog {
        // Each flow is read once, with first(), to take its current value.
        val categories = contentRepository.seriesCategories().first()
        // Either category is null when none qualifies; the default is the first category in the
        // repository's order.
        return SeriesCatalog(
            contentRepository.getSeries().first(),
            categories.firstOrNull(),
            categories.firstOrNull { isKidsCategory(it.name) },
        )
    }
}

/** A DNS choice: its name and its two servers. */
interface DnsProvider {
    val name: String
    val primaryDns: String
    val secondaryDns: String
}

data class DnsSettings(val dnsProvider: String = "", val primaryDns: String = "", val secondaryDns: String = "")

/** The chosen DNS while the app runs. */
object DnsConfig {
    @Volatile
    var current = DnsSettings()

    fun update(provider: String, primaryDns: String, secondaryDns: String) {
        // Replaces all three values in one volatile write, so readers never see a provider mixed
        // with another provider's servers.
        current = DnsSettings(provider, primaryDns, secondaryDns)
    }
}

/** A DataStore kept in memory. */
class MemoryDataStore<T>(initial: T) : DataStore<T> {
    private val state = MutableStateFlow(initial)
    private val lock = Mutex()
    override val data: Flow<T> = state

    /**
     * The mutex serialises updates so two transforms never start from the same old value. If
     * transform throws, the state is left unchanged. Reads of data are not locked.
     */
    override suspend fun updateData(transform: suspend (t: T) -> T): T =
        lock.withLock { transform(state.value).also { state.value = it } }
}

class DnsSettingsRepository {
    /**
     * Lives only in memory: each new repository starts from empty settings.
     */
    val dataStore: DataStore<DnsSettings> = MemoryDataStore(DnsSettings())
}

/** The backend's device setup calls (ConfigApplyTask.registerDevice). */
class DeviceSetupRepository(val apiService: DeviceProvisionService)
