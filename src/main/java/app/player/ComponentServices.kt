package app.player

import android.content.Context

// Services of the component that only the component builds so far (ServiceProvider cases 22, 24,
// 26, 38, 41, 42); their members come with the jobs that call them.

class SettingsRepository(
    private val apiClient: ApiClient,
    private val contentRepository: XtreamContentRepository,
    private val macVerifier: MacVerifier,
    private val catalogSource: CatalogSource,
    private val subscriber: Subscriber,
    private val deviceCapabilityDetector: DeviceCapabilityDetector,
)

class StateFlowHolder(
    private val apiClient: ApiClient,
    private val macVerifier: MacVerifier,
    private val deviceProvisionService: DeviceProvisionService,
    private val castManager: CastManager,
    private val imageLoader: ImageLoader,
)

class CastManager(private val context: Context, private val apiClient: ApiClient) {
    /** The request being cast, null once stopped (ViewStateCoroutine.dispatchToCastManager). */
    @Volatile
    var current: CastRequest? = null
        /**
         * Only dispatch writes it. Volatile, so readers on other threads see the latest request.
         */
        private set

    companion object {
        @JvmStatic
        fun dispatch(manager: CastManager, request: CastRequest, start: Boolean) {
            // Starting replaces any current request. Stopping clears it only when the stopped
            // request equals the current one, so a stale stop leaves a newer cast running. As a
            // data class, equal URL and title count as the same request.
            manager.current = if (start) request else if (manager.current == request) null else manager.current
        }
    }
}

/** What is sent to the cast device: the stream and its title. */
data class CastRequest(val streamUrl: String, val title: String)

class Notifier(private val context: Context, private val playlistApi: PlaylistApi)

class SyncWorker(
    private val deviceProvisionService: DeviceProvisionService,
    private val macAddressUtil: MacAddressUtil,
    private val favoritesLoader: FavoritesLoader,
)

class FavoritesLoader(
    private val deviceProvisionService: DeviceProvisionService,
    private val macAddressUtil: MacAddressUtil,
    private val database: Database,
)
