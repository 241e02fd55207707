/*
 * Runs one of four kinds of background work as a coroutine body, chosen by variant. Variant 0
 * cycles an index over a list on a fixed delay. Variant 1 is a watchdog that restarts playback
 * after 10 seconds if nothing has changed. Variant 2 downloads and installs an APK update from
 * settings, and variant 3 runs one animation. Each instance is a resumable state machine: invoke
 * builds a fresh copy through create and runs invokeSuspend, which returns COROUTINE_SUSPENDED
 * when a call suspends and is re-entered with that call's result, using label to jump back to
 * where it stopped. The mutable key and target fields carry values that must survive a suspension,
 * so a step stores them before setting label and calling.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.player

import androidx.compose.animation.core.AnimationResult
import androidx.compose.runtime.MutableIntState
import com.cbplayer.fireplay.R
import com.torbevio.cbplayer.feature.player.PlayerViewModel
import com.torbevio.cbplayer.feature.settings.SettingsViewModel
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * What target, key and payload hold depends on variant. Variant 0 holds a list, a delay in
 * milliseconds and a MutableIntState. Variant 1 holds a PlayerViewModel, a watchdog token and an
 * item id. Variant 2 holds a SettingsViewModel in payload. Variant 3 holds an AnimationHost, a key
 * passed to animateTo and an AnimationConfig.
 */
class BackgroundWorkCoroutine : SuspendLambda, Function2<CoroutineScope, Continuation<Unit>, Any?> {

    val variant: Int
    /**
     * Resume point: 0 before the first step, then set to a step's number just before each call
     * that may suspend; any unknown value on entry throws IllegalStateException.
     */
    var label: Int = 0
    /**
     * Variant 2 reuses key to carry the latest version code across suspensions, because locals are
     * lost each time invokeSuspend returns.
     */
    var key: Long = 0
    /**
     * Variant 2 stores the downloaded File here before saving it, so the resume at label 5 can
     * still install it.
     */
    var target: Any? = null
    val payload: Any?

    constructor(target: Any?, key: Long, payload: Any?, completion: Continuation<*>?, variant: Int) : super(2, completion as Continuation<Any?>?) {
        this.variant = variant
        this.target = target
        this.key = key
        this.payload = payload
    }

    /**
     * Variant 1 constructor; target is the view model and payload is the id of the item being
     * watched.
     */
    constructor(key: Long, target: PlayerViewModel, payload: String?, completion: Continuation<*>?) : super(2, completion as Continuation<Any?>?) {
        this.variant = 1
        this.key = key
        this.target = target
        this.payload = payload
    }

    /**
     * Variant 2 constructor; only payload is set, so target stays null and key stays 0 until the
     * body stores values there.
     */
    constructor(target: SettingsViewModel, completion: Continuation<*>?) : super(2, completion as Continuation<Any?>?) {
        this.variant = 2
        this.payload = target
    }

    /**
     * Builds a new instance bound to completion, with the same variant and inputs and label 0;
     * value is ignored, so the scope is not kept.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (variant) {
            0 -> BackgroundWorkCoroutine(this.target, this.key, this.payload, completion, 0)
            1 -> BackgroundWorkCoroutine(this.key, this.target as PlayerViewModel, this.payload as String?, completion)
            2 -> BackgroundWorkCoroutine(this.payload as SettingsViewModel, completion)
            else -> BackgroundWorkCoroutine(this.target, this.key, this.payload, completion, 3)
        }
    }

    /**
     * Each call starts from a fresh copy, so this instance can be launched again; passing
     * success(Unit) runs the first step.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as BackgroundWorkCoroutine).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (variant) {
            0 -> {
                val bannerArgs = target as List<*>
                // Label 0 is the first entry; a list of zero or one item has nothing to rotate, so
                // the body ends without ever delaying.
                if (label == 0) {
                    result.getOrThrow()
                    if (bannerArgs.size <= 1) {
                        return Unit
                    }
                    label = 1
                    // The first wait comes before the first advance, so the starting index stays
                    // in place for key milliseconds.
                    if (delay(key, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                } else if (label == 1) {
                    // On resume, getOrThrow rethrows a failure delivered to the delay, such as
                    // cancellation, which ends the loop.
                    result.getOrThrow()
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Rotates to the next item after every delay until the coroutine suspends
                do {
                    val state = payload as MutableIntState
                    // Wraps around with modulo: with 3 items, index 2 becomes 0.
                    state.intValue = (state.intValue + 1) % bannerArgs.size
                    label = 1
                } while (delay(key, this) !== COROUTINE_SUSPENDED)
                return COROUTINE_SUSPENDED
            }
            1 -> {
                // Waits 10 seconds, then restarts playback of the watched item only if it is still
                // current.
                val vm = target as PlayerViewModel
                if (label == 0) {
                    result.getOrThrow()
                    label = 1
                    if (delay(10_000L, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                } else if (label == 1) {
                    result.getOrThrow()
                } else if (label == 2) {
                    result.getOrThrow()
                    return Unit
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Only restarts when the same request and the same item are still current
                if (this.key != PlayerViewModel.getWatchdogToken(vm)) {
                    return Unit
                }
                val channelInPlayer = PlayerViewModel.getStateFlow(vm).value.currentItem
                // Compares the current item's id with payload; if the player has moved to another
                // item, the watchdog ends.
                if (channelInPlayer?.id != payload as String?) {
                    return Unit
                }
                // Without an active channel there is nothing to restart.
                val activeCh = PlayerViewModel.getActiveChannel(vm) ?: return Unit
                val streamId = channelInPlayer!!.streamId
                // Resets fields of the player state through copyWith, keeping the rest, before the
                // restart.
                PlayerViewModel.getStateFlow(vm).value =
                    PlayerState.copyWith(PlayerViewModel.getStateFlow(vm).value, null, false, false, false,
                        null, null, null, null, null, null, false, false, null, null,
                        false, 114687)
                // Clears the view model's stored watchdog job before the restart begins.
                PlayerViewModel.setWatchdogJob(vm, null)
                label = 2
                // restartPlayback receives this coroutine as its continuation; if it suspends, the
                // resume at label 2 ends the body.
                if (PlayerViewModel.restartPlayback(vm, activeCh, streamId, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }
            2 -> {
                val vm = payload as SettingsViewModel
                // Captured once on entry; the later checks against resumeLabel decide which stages
                // are skipped. For example, a resume at label 4 skips the saved-APK and URL stages
                // and goes straight to storing the downloaded file.
                val resumeLabel = label
                val versionCode: Long
                var savedApk: Any? = null
                var downloaded: Any? = null
                when (resumeLabel) {
                    0 -> {
                        result.getOrThrow()
                        // The target version is read once and saved in key, so every later stage
                        // compares against the same number even after a suspension.
                        versionCode = SettingsViewModel.getStateFlow(vm).value.latestVersionCode
                        val apkStore = SettingsViewModel.getApkStore(vm)
                        key = versionCode
                        label = 1
                        // getSavedApk yields a Pair of stored path and version code, which is read
                        // below.
                        savedApk = apkStore.getSavedApk(this)
                        if (savedApk === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {
                        versionCode = key
                        savedApk = result.getOrThrow()
                    }
                    // Labels 2 and 3 resume after the saved entry was cleared; only a failure
                    // needs checking.
                    2, 3 -> {
                        versionCode = key
                        result.getOrThrow()
                    }
                    // Labels 4 and 5 read their results later, inside the try blocks, so a failed
                    // download or save is handled as a download error.
                    4, 5 -> versionCode = key
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Reuses a previously downloaded APK of the same version, otherwise drops it
                if (resumeLabel <= 1) {
                    val savedEntry = savedApk as Pair<*, *>
                    val savedPath = savedEntry.first as String
                    val savedVersion = (savedEntry.second as Number).toLong()
                    // A blank path means nothing is saved. For example, saved version 42 with
                    // latest 42 installs the existing file, while saved 41 with latest 42 deletes
                    // the old file.
                    if (!savedPath.isBlank() && savedVersion == versionCode) {
                        val file = File(savedPath)
                        if (file.exists()) {
                            SettingsViewModel.installApk(vm, file)
                            return Unit
                        }
                        // The entry names a file that no longer exists, so the entry is cleared
                        // and a fresh download follows.
                        val apkStore = SettingsViewModel.getApkStore(vm)
                        key = versionCode
                        label = 2
                        if (apkStore.clearSavedApk(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } else if (!savedPath.isBlank()) {
                        // Deletion errors are ignored, so a stale file that cannot be removed does
                        // not block the new download.
                        try {
                            File(savedPath).delete()
                        } catch (e: Exception) {
                            e.message
                        }
                        // Clears the stored entry so it no longer names the deleted file.
                        val apkStore = SettingsViewModel.getApkStore(vm)
                        key = versionCode
                        label = 3
                        if (apkStore.clearSavedApk(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                }
                var failure: Exception? = null
                // Download stage; it runs on first entry and after a clear that resumed at label 2
                // or 3.
                if (resumeLabel <= 3) {
                    val apkUrl = SettingsViewModel.getStateFlow(vm).value.apkUrl
                    // Without a URL, the state gets the apk-missing error message and the body
                    // ends.
                    if (apkUrl.isBlank()) {
                        SettingsViewModel.getStateFlow(vm).value =
                            SettingsState.copyWith(SettingsViewModel.getStateFlow(vm).value, null, null,
                                null, null, null, null, null, false, null, false, null, null, false,
                                false, null, null, false, null, false, false, null, null, null, null,
                                null, null, false, null, null, null, null, false, null, false, false,
                                false, false, false, null, false, null, 0, 0, 0, 0, 0, 0, false, false,
                                false, 0L, null, false, null, null, 0, 0L, 0L,
                                SettingsViewModel.getContext(vm).getString(R.string.settings_err_apk_missing),
                                null, null, null, null, false, null, false, false, false, null, null,
                                false, false, null, null, false, false, false, false, false, false,
                                null, null, false, null, false, false, false, false, false, null, false,
                                null, null, null, null, null, null, false, false, -1, -536870913, -1,
                                63)
                        return Unit
                    }
                    // Updates the state through copyWith before the download starts.
                    SettingsViewModel.getStateFlow(vm).value =
                        SettingsState.copyWith(SettingsViewModel.getStateFlow(vm).value, null, null, null,
                            null, null, null, null, false, null, false, null, null, false, false, null,
                            null, false, null, false, false, null, null, null, null, null, null, false,
                            null, null, null, null, false, null, false, false, false, false, false,
                            null, false, null, 0, 0, 0, 0, 0, 0, false, true, false, 0L, null, false,
                            null, null, 0, 0L, 0L, null, null, null, null, null, false, null, false,
                            false, false, null, null, false, false, null, null, false, false, false,
                            false, false, false, null, null, false, null, false, false, false, false,
                            false, null, false, null, null, null, null, null, null, false, false, -1,
                            -1611137025, -1, 63)
                    try {
                        val dispatcher = Dispatchers.IO
                        key = versionCode
                        label = 4
                        // Runs ApkDownloadTask on Dispatchers.IO, which yields the File; an
                        // exception thrown before suspending is kept in failure instead of
                        // propagating.
                        downloaded = withContext(dispatcher, ApkDownloadTask(vm, apkUrl, null), this)
                        if (downloaded === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } catch (e: Exception) {
                        failure = e
                    }
                }
                // Save-and-install stage; it is skipped when the download failed.
                if (failure == null) {
                    try {
                        val file: File
                        if (resumeLabel <= 4) {
                            if (resumeLabel == 4) {
                                // Resuming at label 4 takes the File from the download result;
                                // getOrThrow here rethrows a download failure into the catch
                                // below.
                                downloaded = result.getOrThrow()
                            }
                            file = downloaded as File
                            val apkStore = SettingsViewModel.getApkStore(vm)
                            val absolutePath = file.absolutePath
                            target = file
                            key = versionCode
                            label = 5
                            // Records the file path and version through the store's DataStore, so
                            // a later run can reuse the file while the version still matches.
                            val saveResult = apkStore.dataStore.updateData(
                                SavedApkUpdate(absolutePath, versionCode, null, 2), this
                            )
                            if ((if (saveResult !== COROUTINE_SUSPENDED) Unit else saveResult) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } else {
                            // Resuming at label 5 finds the file in target, because locals did not
                            // survive the save's suspension.
                            file = target as File
                            result.getOrThrow()
                        }
                        file.absolutePath
                        // Updates the state through copyWith once the file is recorded, then
                        // installs it.
                        SettingsViewModel.getStateFlow(vm).value =
                            SettingsState.copyWith(SettingsViewModel.getStateFlow(vm).value, null, null, null, null,
                                null, null, null, false, null, false, null, null, false, false, null, null,
                                false, null, false, false, null, null, null, null, null, null, false, null,
                                null, null, null, false, null, false, false, false, false, false, null, false,
                                null, 0, 0, 0, 0, 0, 0, false, false, false, 0L, null, false, null, null, 0, 0L,
                                0L, null, null, null, null, null, false, null, false, false, false, null, null,
                                false, false, null, null, false, false, false, false, false, false, null, null,
                                false, null, false, false, false, false, false, null, false, null, null, null,
                                null, null, null, false, false, -1, -524289, -1, 63)
                        SettingsViewModel.installApk(vm, file)
                        return Unit
                    } catch (e: Exception) {
                        failure = e
                    }
                }
                failure?.message
                // A failure in the download, save or install ends here: the state gets the
                // download error message, and the body returns normally instead of rethrowing.
                SettingsViewModel.getStateFlow(vm).value =
                    SettingsState.copyWith(SettingsViewModel.getStateFlow(vm).value, null, null, null, null, null, null,
                        null, false, null, false, null, null, false, false, null, null, false, null, false, false,
                        null, null, null, null, null, null, false, null, null, null, null, false, null, false,
                        false, false, false, false, null, false, null, 0, 0, 0, 0, 0, 0, false, false, false, 0L,
                        null, false, null, null, 0, 0L, 0L,
                        SettingsViewModel.getContext(vm).getString(R.string.settings_err_download), null, null, null, null,
                        false, null, false, false, false, null, null, false, false, null, null, false, false, false,
                        false, false, false, null, null, false, null, false, false, false, false, false, null,
                        false, null, null, null, null, null, null, false, false, -1, -537395201, -1, 63)
                return Unit
            }
            else -> {
                // Animates the host's animation with key and the config's spec, waits for it to
                // end, then reads the end reason from the AnimationResult.
                val holder = payload as AnimationConfig
                val fragmentBind = target as AnimationHost
                val animationResult: Any?
                if (label == 0) {
                    result.getOrThrow()
                    val syncEventListener = fragmentBind.animation
                    val millis = key
                    label = 1
                    animationResult = animateTo(syncEventListener, millis, holder.spec, this)
                    if (animationResult === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                } else if (label == 1) {
                    // On resume the animation's result arrives here; if it failed, its failure is
                    // rethrown.
                    animationResult = result.getOrThrow()
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val resultCode = (animationResult as AnimationResult<*, *>).endReason
                return Unit
            }
        }
    }
}
