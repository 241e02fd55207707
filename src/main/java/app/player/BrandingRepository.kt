package app.player

import android.content.Context
import com.cbplayer.fireplay.R
import com.google.gson.Gson
import com.torbevio.cbplayer.core.cache.PanelSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/**
 * The app's branding: the panel's account and edition from the native probe (BrandingLoader) and
 * the backend's branding (`branding`: name, logo, support, sections, servers, kids styles).
 */
class BrandingRepository(private val context: Context) {
    private val gson = Gson()

    /**
     * Volatile so a value written on the IO dispatcher is seen by other threads. Two concurrent
     * loads may both fetch, and the last write wins.
     */
    @Volatile
    private var response: BrandingResponse? = null

    @Volatile
    private var cached: Branding? = null

    private val securityBlockedState = MutableStateFlow(false)

    /** True once the backend's branding marks this app blocked. */
    val securityBlocked: StateFlow<Boolean> = securityBlockedState.asStateFlow()

    /** The backend's branding, or null when it cannot be loaded. */
    val branding: Flow<Branding?> = flow {
        // Any load failure is emitted as null instead of ending the flow with an error.
        emit(
            try {
                getBranding(false)
            } catch (e: Exception) {
                null
            },
        )
    }

    /**
     * The branding the native probe gives; a missing library or an empty probe fails with the
     * branding error.
     */
    suspend fun getBrandingResponse(forceRefresh: Boolean = false): BrandingResponse {
        // Only a successful probe is cached, so after a failure the next call probes again.
        if (!forceRefresh) response?.let { return it }
        val raw = withContext(Dispatchers.IO) {
            try {
                // LinkageError covers a missing or unloadable native library. It ends in the same
                // branding error as an empty answer.
                BrandingLoader(BRANDING_SEED_A, BRANDING_SEED_B).invoke() as String?
            } catch (e: LinkageError) {
                null
            }
        }
        if (raw.isNullOrBlank()) {
            throw IllegalStateException(context.getString(R.string.error_loading_branding))
        }
        val parsed = gson.fromJson(raw, BrandingResponse::class.java)
            ?: throw IllegalStateException(context.getString(R.string.error_loading_branding))
        response = parsed
        return parsed
    }

    /** The backend's branding (GET branding); a failed request or answer throws. */
    suspend fun getBranding(forceRefresh: Boolean): Branding {
        if (!forceRefresh) cached?.let { return it }
        // backendGet returns the body whatever the status, so an error page reaches the parser and
        // fails there as an unsuccessful answer.
        val body = withContext(Dispatchers.IO) { backendGet("branding") }
        val loaded = try {
            gson.fromJson(body, Branding::class.java)
        } catch (e: Exception) {
            null
        }
        // success defaults to false, so an answer without it counts as a failure and is not
        // cached.
        if (loaded == null || !loaded.success) {
            throw IllegalStateException(context.getString(R.string.error_loading_branding))
        }
        cached = loaded
        // Updated only by a successful load; a failed refresh keeps the last value.
        securityBlockedState.value = loaded.securityBlocked
        return loaded
    }

    /** The account-level kids style; null (kids mode off) when the branding has none or fails. */
    suspend fun getKidsBrandingStyle(): KidsBrandingStyle? = try {
        getBranding(false).kids
    } catch (e: Exception) {
        null
    }

    /** The kids style of [userId], else the account-level one. */
    suspend fun getKidsBrandingStyleByUserId(userId: String): KidsBrandingStyle? = try {
        val branding = getBranding(false)
        // Ids are compared without trailing slashes, so "42/" matches "42". A user with no entry
        // gets the account-level style.
        branding.kidsUsers.orEmpty().firstOrNull { it.userId?.trimEnd('/') == userId.trimEnd('/') } ?: branding.kids
    } catch (e: Exception) {
        null
    }

    companion object {
        // The seeds of the native probe; the library that reads them is not here.
        private const val BRANDING_SEED_A = 0
        private const val BRANDING_SEED_B = 0

        /** The panel's account (the probe's failure is thrown) with the backend's branding, if it loads. */
        @JvmStatic
        suspend fun loadSnapshot(repository: BrandingRepository): PanelSnapshot {
            // The probe runs first, so its failure stops the snapshot before any backend request
            // is made.
            val snapshot = PanelSnapshot(repository.getBrandingResponse(), null)
            val branding = try {
                repository.getBranding(false)
            } catch (e: Exception) {
                null
            }
            return snapshot.copy(branding = branding)
        }
    }
}

/** The backend's branding answer. */
data class Branding(
    val success: Boolean = false,
    val appName: String = "",
    val logoUrl: String = "",
    val supportMessage: String? = null,
    val contactMessage: String? = null,
    val supportContact: String? = null,
    val showSupportContact: Boolean = false,
    val supportUrl: String? = null,
    val showSupportUrl: Boolean = false,
    val websiteUrl: String? = null,
    val announcement: String? = null,
    val menuOptions: List<String>? = null,
    val liveEnabled: Boolean = true,
    val moviesEnabled: Boolean = true,
    val seriesEnabled: Boolean = true,
    val servers: List<BrandingServer> = emptyList(),
    val securityBlocked: Boolean = false,
    val kids: KidsBrandingStyle? = null,
    val kidsUsers: List<KidsBrandingStyle>? = null,
)

data class BrandingServer(
    val name: String = "",
    val url: String = "",
    val liveEnabled: Boolean = true,
    val moviesEnabled: Boolean = true,
    val seriesEnabled: Boolean = true,
)

/** A kids style: the kids dashboard's name, colour, title and subtitle and the sections it hides. */
data class KidsBrandingStyle(
    val userId: String? = null,
    val kidsModeEnabled: Boolean = false,
    val kidsName: String? = null,
    val kidsColor: String? = null,
    val kidsDashboardTitle: String? = null,
    val kidsDashboardSubtitle: String? = null,
    val hideLiveTV: Boolean = false,
    val hideSeries: Boolean = false,
    val hideMovies: Boolean = false,
)
