/*
 * Suspend routines that push work into the app's view models and managers: they load guides,
 * catalogs, accounts, DNS and VPN settings, and write the results back by copying each view
 * model's _uiState. Every method takes its collaborator as a parameter and reads or writes that
 * object's fields directly, so the class keeps no state of its own between calls. Network calls
 * for heartbeats, notifications, VPN config and device provisioning are wrapped so that most
 * failures either leave state unchanged or put a localized error message into the UI state. A few
 * loops repeat work on fixed delays until their scope is cancelled, and others wait on pointer
 * input or animation frames.
 */
package app.player

import android.net.VpnService
import android.os.Build
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import com.cbplayer.fireplay.R
import com.torbevio.cbplayer.core.cache.Account
import com.torbevio.cbplayer.core.cache.PlayerSettingsState
import com.torbevio.cbplayer.core.vpn.VpnRequestResponse
import com.torbevio.cbplayer.feature.player.PlayerViewModel
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel
import com.torbevio.cbplayer.feature.player.osd.OsdViewModel
import com.torbevio.cbplayer.feature.postloginloading.PostLoginLoadingViewModel
import com.torbevio.cbplayer.feature.series.SeriesViewModel
import com.torbevio.cbplayer.feature.settings.SettingsViewModel
import com.torbevio.cbplayer.feature.splash.SplashViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import retrofit2.Response
import java.util.Collections
import java.util.Date
import java.util.Locale

class ConfigApplyTask {

    /**
     * Does nothing unless the guide is showing and the OSD has both a channel and a non-blank
     * channel id.
     */
    suspend fun refreshOsdGuide(osdViewModel: OsdViewModel) {
        // The guide's fields are written into the state as it is once loadGuide returns, so fields
        // changed while it ran keep their new values.
        val state = osdViewModel._uiState.value
        if (!state.isGuideVisible) return
        val channel = state.currentChannel
        val channelId = state.channelId
        if (channel == null || channelId == null || channelId.isBlank()) return
        // loadGuide runs on the Default dispatcher so building the guide lists stays off the
        // caller's thread. Its result destructures into programs, programs grouped by day, and a
        // pair where first is the current index and second is the total count.
        val (programs, programsByDay, position) = withContext(Dispatchers.Default) {
            osdViewModel.loadGuide(channelId, channel)
        }
        osdViewModel._uiState.update {
            it.copy(
                programs = programs,
                programsByDay = programsByDay,
                currentIndex = position.first,
                totalCount = position.second,
            )
        }
    }

    /**
     * Sends the device id followed by two empty strings and false. Any exception is caught here,
     * so a failed first heartbeat does not stop the caller.
     */
    suspend fun sendInitialHeartbeat(heartbeatManager: HeartbeatManager, deviceId: String) {
        try {
            heartbeatManager.api.sendHeartbeat(HeartbeatRequest(deviceId, "", "", false))
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * The request is sent exactly as passed in. Neither an unsuccessful HTTP status nor a thrown
     * exception reaches the caller, and both end the call the same way.
     */
    suspend fun sendHeartbeat(request: HeartbeatRequest, heartbeatManager: HeartbeatManager) {
        try {
            if (!request.isPlaying) {
                request.channelName
            }
            request.contentTitle
            request.isPlaying
            request.deviceId
            request.contentType
            val response: Response<*> = heartbeatManager.api.sendHeartbeat(request)
            if (response.isSuccessful) {
                response.code()
            } else {
                response.code()
            }
        } catch (e: Exception) {
            e.message
        }
    }

    // Reenvia o último heartbeat a cada 45 segundos
    suspend fun CoroutineScope.runHeartbeatLoop(heartbeatManager: HeartbeatManager) {
        while (isActive) {
            delay(45000L)
            // The loop ends when no request has been stored yet. Because the delay comes first,
            // the first resend happens 45 s after the loop starts, not at once.
            val request = heartbeatManager.lastRequest ?: break
            heartbeatManager.send(request)
        }
    }

    /**
     * collect suspends until the channel flow completes or this coroutine is cancelled. Each
     * emitted channel is handed to the live player together with the OSD view model that produced
     * it.
     */
    suspend fun observeOsdChannel(osdViewModel: OsdViewModel, livePlayerViewModel: LivePlayerViewModel) {
        osdViewModel.channelEvents().collect { channel ->
            livePlayerViewModel.onOsdChannelSelected(osdViewModel, channel)
        }
    }

    suspend fun playLiveChannel(channel: LiveChannel, playerViewModel: PlayerViewModel) {
        // Playback state is reset before the stream URL is fetched, so the old media is cleared
        // even when the new channel turns out to be unavailable.
        playerViewModel.resetPlaybackState()
        val streamUrl = playerViewModel.channelRepository.getStreamUrl(channel.id)
        val media = PlayingMedia(
            channel.id,
            channel.name,
            null,
            playerViewModel.context.getString(R.string.loading_schedule),
            channel.logoUrl,
            streamUrl,
            endTime = null,
            progress = 0.0,
            mediaType = "live",
            channel = channel,
        )
        // A null or blank URL takes the else branch. That branch only sets the error and leaves
        // currentMedia unchanged.
        if (streamUrl != null && !streamUrl.isBlank()) {
            playerViewModel._uiState.value = playerViewModel._uiState.value.copy(
                currentMedia = media,
                isLoading = false,
                isPlaying = true,
                errorMessage = null,
                epgPrograms = null,
                currentProgram = null,
            )
            playerViewModel.startPlayback(streamUrl, media)
            // Cancelling the previous schedule job first keeps an older channel's schedule load
            // from finishing after a switch. The new job runs on IO in viewModelScope, so it
            // outlives this call.
            playerViewModel.scheduleJob?.cancel()
            playerViewModel.scheduleJob = playerViewModel.viewModelScope.launch(Dispatchers.IO) {
                playerViewModel.loadSchedule(channel)
            }
        } else {
            playerViewModel._uiState.value = playerViewModel._uiState.value.copy(
                isLoading = false,
                isPlaying = false,
                errorMessage = playerViewModel.context.getString(R.string.channel_unavailable_playback),
            )
        }
    }

    suspend fun attachPlayer(player: ExoPlayer?, playerViewModel: PlayerViewModel) {
        // A null player is ignored and nothing is attached.
        if (player != null) {
            playerViewModel.trackManager.attach(player)
        }
    }

    // Troca para a próxima conta ainda não tentada; true se a troca foi iniciada
    suspend fun tryAlternativeAccount(viewModel: PostLoginLoadingViewModel): Boolean {
        // Example: accounts A, B, C, already tried {A}, active B. B is added, tried becomes {A,
        // B}, and C is picked. triedAccountIds lives on the view model, so repeated calls keep
        // adding to it.
        return try {
            val accounts: List<Account> = viewModel.accountRepository.accounts.first()
            val activeAccount = viewModel.accountRepository.getActiveAccount()
            if (activeAccount != null) {
                val id = activeAccount.id
                if (id != null) {
                    viewModel.triedAccountIds.add(id)
                }
            }
            accounts.size
            activeAccount?.username
            viewModel.triedAccountIds.size
            // With no accounts at all, loading stops without any error message.
            if (accounts.isEmpty()) {
                viewModel._uiState.value = viewModel._uiState.value.copy(
                    isLoading = false,
                    errorMessage = null,
                    errorDetails = null,
                )
                return false
            }
            // The first account in list order whose id has not been tried is chosen.
            val nextAccount = accounts.firstOrNull { !viewModel.triedAccountIds.contains(it.id) }
            if (nextAccount == null) {
                accounts.size
                viewModel._uiState.value = viewModel._uiState.value.copy(
                    isLoading = false,
                    errorMessage = if (accounts.size == 1) {
                        viewModel.context.getString(R.string.postlogin_error_no_servers)
                    } else {
                        viewModel.context.getString(R.string.postlogin_error_all_accounts_failed)
                    },
                    errorDetails = null,
                )
                return false
            }
            nextAccount.username
            nextAccount.serverUrl
            val nextId = nextAccount.id
            // The new active account is persisted through the data store before the UI switches
            // back to loading with a status message.
            viewModel.accountRepository.dataStore.updateData { it.withActiveAccount(nextId) }
            viewModel._uiState.value = viewModel._uiState.value.copy(
                statusMessage = viewModel.context.getString(R.string.postlogin_msg_trying_alt_account),
                isLoading = true,
                errorMessage = null,
            )
            true
        } catch (e: Exception) {
            e.message
            viewModel._uiState.value = viewModel._uiState.value.copy(
                isLoading = false,
                errorMessage = viewModel.context.getString(R.string.postlogin_error_switch_account),
                errorDetails = null,
            )
            false
        }
    }

    // Sincronização automática a cada 60 segundos
    suspend fun CoroutineScope.runPeriodicSync(syncer: PeriodicSyncer) {
        while (isActive) {
            // The first sync runs immediately, unlike the heartbeat loop. An exception from sync
            // is not caught, so it ends the loop and propagates.
            syncer.sync()
            delay(60000L)
        }
    }

    /**
     * Hands the pointer event scope to the touch handler and returns when onEvents returns.
     */
    suspend fun PointerInputScope.handleGestures(touchHandler: TouchHandler) {
        awaitPointerEventScope { touchHandler.onEvents(this) }
    }

    suspend fun loadSeriesCatalog(seriesViewModel: SeriesViewModel) {
        try {
            val catalog = seriesViewModel.seriesRepository.loadCatalog(false)
            val settings: PlayerSettingsState = seriesViewModel.playerSettingsRepository.getSettings()
            // In kids mode the kids category is used, falling back to the default category when
            // the catalog has none.
            val category = if (settings.kidsModeEnabled) {
                catalog.kidsCategory ?: catalog.defaultCategory
            } else {
                catalog.defaultCategory
            }
            seriesViewModel._uiState.value = seriesViewModel._uiState.value.copy(
                series = catalog.series,
                selectedCategory = category,
            )
        } catch (e: Exception) {
            e.message
        }
    }

    suspend fun onSeriesSelected(seriesViewModel: SeriesViewModel, selection: Pair<String, Boolean>) {
        val (seriesId, forceRefresh) = selection
        // coroutineScope returns only after the block and any coroutines started in this scope
        // finish. A failure inside it is rethrown here.
        coroutineScope {
            seriesViewModel.loadSeriesDetails(seriesId, forceRefresh)
        }
    }

    suspend fun applyVpnSelection(profile: VpnProfile?, settingsViewModel: SettingsViewModel) {
        // A null profile means disconnect. Every path ends by clearing pendingVpnProfile.
        if (profile != null) {
            val vpnManager = settingsViewModel.vpnManager
            val connectionState = vpnManager._connectionState
            // Below API 24 the state becomes an error instead of connecting.
            if (Build.VERSION.SDK_INT >= 24) {
                // While a connection is in progress, a new selection is ignored.
                if (connectionState.value !is VpnConnecting) {
                    // Sem permissão de VPN concedida: pede ao usuário antes de conectar
                    if (VpnService.prepare(vpnManager.context) != null) {
                        connectionState.value = VpnPermissionRequired(profile, false)
                    } else {
                        vpnManager.connect(profile)
                    }
                }
            } else {
                connectionState.value = VpnError("VPN requer Android 7.0 ou superior")
            }
        } else {
            settingsViewModel.vpnManager.disconnect(false)
        }
        settingsViewModel._uiState.value = settingsViewModel._uiState.value.copy(pendingVpnProfile = null)
    }

    suspend fun extendAccountValidity(settingsViewModel: SettingsViewModel) {
        try {
            val account = settingsViewModel.accountRepository.getActiveAccount() ?: return
            // Validade estendida em 7 dias
            val expiresAt = System.currentTimeMillis() + 604800000L
            // The provider's expiry stands: an account is never kept valid past it.
            if (account.expiresAt > 0L && account.expiresAt < expiresAt) return
            // Only the expiry is replaced; the account's id, server URL and server name are passed
            // through unchanged.
            settingsViewModel.accountRepository.updateAccount(
                account.id,
                expiresAt,
                account.serverUrl,
                account.serverName,
            )
            account.username
            account.serverName
        } catch (e: Exception) {
            e.message
        }
    }

    suspend fun applySettingsState(
        settingsViewModel: SettingsViewModel,
        dnsProvider: DnsProvider,
    ) {
        val secondaryDns = dnsProvider.secondaryDns
        val primaryDns = dnsProvider.primaryDns
        try {
            // Locale.ROOT keeps the lowercasing independent of the device language. For example,
            // "Google" is stored as "google".
            val providerName = dnsProvider.name.lowercase(Locale.ROOT)
            settingsViewModel.dnsSettingsRepository.dataStore.updateData { settings ->
                settings.copy(dnsProvider = providerName, primaryDns = primaryDns, secondaryDns = secondaryDns)
            }
        } catch (e: Exception) {
            e.message
            // If persisting fails, the method returns before touching DnsConfig or the UI, so
            // neither shows a provider that was not saved.
            return
        }
        try {
            // The runtime DNS config is updated before the UI state, and with the same three
            // values that were stored.
            DnsConfig.update(dnsProvider.name.lowercase(Locale.ROOT), primaryDns, secondaryDns)
            settingsViewModel._uiState.value = settingsViewModel._uiState.value.copy(
                dnsProvider = dnsProvider.name.lowercase(Locale.ROOT),
                primaryDns = primaryDns,
                secondaryDns = secondaryDns,
            )
        } catch (e: Exception) {
            e.message
        }
    }

    suspend fun drainQueue(worker: QueueWorker) {
        val pendingCount = worker.pendingCount
        // Throws IllegalStateException unless at least one item is pending.
        check(pendingCount.get() > 0)
        do {
            // Checks the worker's own scope, not the caller's, and throws CancellationException
            // once that scope is cancelled.
            worker.scope.coroutineContext.ensureActive()
            val action = worker.action
            // receive suspends until an item is queued.
            val item = worker.queue.receive()
            action(item)
        } while (pendingCount.decrementAndGet() != 0)
    }

    suspend fun syncNotifications(splashViewModel: SplashViewModel) {
        try {
            val macAddress = splashViewModel.macAddressUtil.getMacAddress()
            val lastCheck = splashViewModel.notificationRepository.getLastCheckTimestamp()
            if (lastCheck > 0L) {
                System.currentTimeMillis()
                Date(1000L * lastCheck).toString()
            }
            // The stored last-check value is passed as read, together with the MAC address and an
            // empty third argument. Failures are swallowed.
            splashViewModel.notificationRepository.fetchNotifications(lastCheck, macAddress, "")
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * Delegates straight to the provisioning service; exceptions are not caught here.
     */
    suspend fun provisionDevice(splashViewModel: SplashViewModel, request: ProvisionRequest) =
        splashViewModel.deviceProvisionService.provisionDevice(request)

    suspend fun resetOffset(offset: AnimatedOffset, config: AnimationSpec<Float>) {
        // Suspends while the animator moves to 0 using the given spec.
        offset.animator.animateTo(0f, config)
    }

    suspend fun PointerInputScope.detectGestures(gestureState: GestureState) {
        // coroutineScope lets track start child coroutines and keeps this call suspended until
        // they all finish.
        coroutineScope {
            gestureState.track(this@detectGestures)
        }
    }

    suspend fun CoroutineScope.runFrameLoop(animation: FrameAnimation) {
        // Has no exit condition, so only cancellation ends it. The duration scale is read again
        // before every frame, so a change takes effect on the next frame.
        while (true) {
            val durationScale = durationScaleOf(this.coroutineContext)
            withFrameNanos { frameTimeNanos ->
                animation.onFrame(frameTimeNanos, durationScale)
            }
        }
    }

    suspend fun FlowCollector<Any?>.emitResult(result: Any?) {
        emit(result)
    }

    suspend fun checkUpdateTimeout(settingsViewModel: SettingsViewModel) {
        try {
            // After 10 s the update load is cancelled and a warning is logged under the
            // UpdateScreen tag.
            val result = withTimeoutOrNull(10000L) {
                settingsViewModel.loadUpdateInfo()
            }
            if (result == null) {
                android.util.Log.w("UpdateScreen", "⏱️ Timeout ao carregar dados de update")
            }
        } catch (e: Exception) {
            e.message
        }
    }

    suspend fun fetchVpnConfig(vpnManager: VpnManager): Pair<VpnProfile?, Boolean?> {
        return try {
            val deviceId: String = vpnManager.macAddressUtil.getMacAddress()
            val accountsStore: Account? = vpnManager.accountRepository.getActiveAccount()
            // With no active account, the server URL passed to the request is empty.
            val serverUrl: String = accountsStore?.serverUrl ?: ""

            val jsonRaw: String = VpnRequestBridge.performVpnRequestByDevice(deviceId, serverUrl)
            jsonRaw.take(500)

            val response: VpnRequestResponse? = com.google.gson.Gson()
                .fromJson(jsonRaw, VpnRequestResponse::class.java)
            response?.success
            val vpnConfig = response?.vpnConfig
            response?.message
            response?.autoConnectVpn

            // Success needs both the success flag and a config. The profile list is then replaced
            // by a single-element list, and the result is (profile, autoConnectVpn).
            if (response != null && response.success && vpnConfig != null) {
                val profile = VpnProfile(vpnConfig.id, vpnConfig.name, vpnConfig.configContent)
                vpnManager._vpnProfiles.value = Collections.singletonList(profile)
                Pair(profile, response.autoConnectVpn)
            } else {
                response?.message
                response?.poolExhausted
                // Without a usable config the result is (null, autoConnectVpn), which is null when
                // nothing parsed. Any exception yields (null, null).
                Pair(null, response?.autoConnectVpn)
            }
        } catch (e: Exception) {
            e.message
            Pair(null, null)
        }
    }

    /**
     * Calls the API service directly instead of the provisioning service; exceptions propagate to
     * the caller.
     */
    suspend fun registerDevice(repository: DeviceSetupRepository, request: ProvisionRequest) =
        repository.apiService.provisionDevice(request)
}
