package app.player

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.torbevio.cbplayer.feature.settings.SettingsUiState
import com.torbevio.cbplayer.feature.settings.SettingsViewModel
import java.io.File
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import okhttp3.OkHttpClient
import okhttp3.Request

// The suspend calls of the hubs in their compiled form: the caller's continuation is passed last and
// the suspended marker (or the result) comes back.

@Suppress("UNCHECKED_CAST")
fun delay(timeMillis: Long, continuation: Continuation<*>): Any? =
    suspend { kotlinx.coroutines.delay(timeMillis) }.startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)

/**
 * block must be a suspend lambda with a CoroutineScope receiver, and whatever it returns comes
 * back as the result.
 */
@Suppress("UNCHECKED_CAST")
fun withContext(context: CoroutineContext, block: Any, continuation: Continuation<*>): Any? =
    suspend { kotlinx.coroutines.withContext(context, block as suspend CoroutineScope.() -> Any?) }
        .startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)

@Suppress("UNCHECKED_CAST")
fun <T> DataStore<T>.updateData(transform: suspend (T) -> T, continuation: Continuation<*>): Any? =
    suspend { updateData(transform) }.startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)

/** Runs a compiled suspend block (a SuspendLambda's invoke(scope, continuation)) in the calling coroutine. */
@Suppress("UNCHECKED_CAST")
suspend fun CoroutineScope.runCompiled(block: Any) {
    (block as suspend CoroutineScope.() -> Any?).invoke(this)
}

/**
 * The settings state's compiled copy as BackgroundWorkCoroutine calls it: the new values, then four masks
 * where a cleared bit names a field that changes (bit 51 the download, 61 the error, 62 the message). The
 * value list leaves out three fields the masks count, so field n's value is at n - 3.
 */
object SettingsState {
    /**
     * Field numbers count every field of the state, so the mask word is n / 32 and the bit is n %
     * 32.
     */
    private const val DOWNLOADING = 51
    private const val ERROR = 61
    private const val MESSAGE = 62

    fun copyWith(state: SettingsUiState, vararg args: Any?): SettingsUiState {
        // The masks are always the last four arguments, whatever number of values comes before
        // them.
        val masks = args.takeLast(4).map { it as Int }
        // For field 51: 51 / 32 = 1 and 51 % 32 = 19, so it reads bit 19 of masks[1]; 61 and 62
        // read bits 29 and 30 of masks[1].
        fun changes(field: Int) = (masks[field / 32] shr (field % 32)) and 1 == 0
        var copy = state
        // Field 51's value is args[48], and fields 61 and 62 read args[58] and args[59]. Only
        // these three fields are applied; any other cleared bit is ignored.
        if (changes(DOWNLOADING)) copy = copy.copy(isDownloadingUpdate = args[DOWNLOADING - 3] as Boolean)
        if (changes(ERROR)) copy = copy.copy(error = args[ERROR - 3] as String?)
        if (changes(MESSAGE)) copy = copy.copy(message = args[MESSAGE - 3] as String?)
        return copy
    }
}

/** The player state's compiled copy as the watchdog calls it: a cleared bit 14 of the mask sets isPlaying. */
object PlayerState {
    fun copyWith(state: PlayerUiState, vararg args: Any?): PlayerUiState {
        // Only the last argument is read as the mask. Every field but isPlaying keeps its value
        // from state.
        val mask = args.last() as Int
        return if (mask and (1 shl 14) == 0) state.copy(isPlaying = args[14] as Boolean) else state
    }
}

/** The item the watchdog guards: its id as text and the URL it streams. */
class PlayingItem(val id: String, val streamId: String)

/**
 * Null when the state has no item; streamId is filled from the item's streamUrl.
 */
val PlayerUiState.currentItem: PlayingItem?
    get() = item?.let { PlayingItem(it.id.toString(), it.streamUrl) }

/** The downloaded update APK and its version code, kept so a second install reuses it. */
class ApkStore(context: Context) {
    /**
     * DataStore allows one active instance per file, so an ApkStore should be created once per
     * process.
     */
    val dataStore: DataStore<Preferences> = PreferenceDataStoreFactory.create(
        produceFile = { File(context.applicationContext.filesDir, "datastore/cbplayer_update.preferences_pb") },
    )

    /** The saved APK's path (blank when none) and version code, in the compiled form. */
    fun getSavedApk(continuation: Continuation<*>): Any? =
        suspend { dataStore.data.first().let { Pair(it[PATH] ?: "", it[VERSION] ?: 0L) } }
            .startCoroutineUninterceptedOrReturn(@Suppress("UNCHECKED_CAST") (continuation as Continuation<Any?>))

    /**
     * Both keys are removed in one edit, so a path is never left without its version code.
     */
    fun clearSavedApk(continuation: Continuation<*>): Any? =
        suspend { dataStore.edit { it.remove(PATH); it.remove(VERSION) }; Unit }
            .startCoroutineUninterceptedOrReturn(@Suppress("UNCHECKED_CAST") (continuation as Continuation<Any?>))

    companion object {
        val PATH = stringPreferencesKey("apk_path")
        val VERSION = longPreferencesKey("apk_version_code")
    }
}

/** Keeps [path] as the saved APK of [versionCode] (the arguments after them are the compiled lambda's). */
class SavedApkUpdate(
    private val path: String,
    private val versionCode: Long,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") arity: Int,
) : suspend (Preferences) -> Preferences {
    /**
     * Starts from a copy of current, so the file's other preferences are kept, and both keys are
     * set in the same update.
     */
    override suspend fun invoke(current: Preferences): Preferences =
        current.toMutablePreferences().also {
            it[ApkStore.PATH] = path
            it[ApkStore.VERSION] = versionCode
        }
}

/** Downloads the update from [apkUrl] into the app's cache; the file comes back. */
class ApkDownloadTask(
    private val vm: SettingsViewModel,
    private val apkUrl: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> File {
    /**
     * execute blocks the calling thread, so this should run on an IO dispatcher. An earlier
     * update.apk is overwritten.
     */
    override suspend fun invoke(scope: CoroutineScope): File {
        val file = File(SettingsViewModel.getContext(vm).cacheDir, "update.apk")
        OkHttpClient().newCall(Request.Builder().url(apkUrl).build()).execute().use { response ->
            val body = response.body
            // A failed status or missing body throws before the file is opened, so the previous
            // file is left untouched.
            if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code}")
            file.outputStream().use { body.byteStream().copyTo(it) }
        }
        return file
    }
}

/** The animated value and its spec of BackgroundWorkCoroutine's animation variant. */
interface AnimationHost {
    val animation: Animatable<Any?, *>
}

interface AnimationConfig {
    val spec: AnimationSpec<Any?>
}

/** Animatable.animateTo in its compiled form. */
@Suppress("UNCHECKED_CAST")
fun animateTo(animatable: Animatable<Any?, *>, target: Any?, spec: AnimationSpec<Any?>, continuation: Continuation<*>): Any? =
    suspend { animatable.animateTo(target, spec) }.startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)
