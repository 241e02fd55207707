/*
 * Runs one login-screen job on a LoginViewModel, picked by an integer kind, and publishes each
 * result by copying _uiState's current value with one field replaced. Kinds 0 and 7 load branding
 * credentials, and kind 0 also loads the MAC address. Kind 1 loads account info, kinds 2 and 3
 * keep collecting flows, and kind 6 decides whether content is preloaded. Kinds 4 and 5 and every
 * other value drive the WireGuard tunnel. The view model's connectedByLogin flag is shared between
 * kind 5 and the fallback toggle, and it marks a tunnel that the toggle opened.
 */
package app.player

import com.torbevio.cbplayer.feature.login.LoginViewModel

/**
 * Values 0 to 7 pick a dedicated branch, and any other value toggles the tunnel.
 */
class LoginScreenTask(
    private val kind: Int,
    private val viewModel: LoginViewModel,
) {
    suspend fun run() {
        when (kind) {
            0 -> {
                // The MAC is published before the branding fetch, so it still appears when
                // branding fails.
                val macAddress = viewModel.macAddressUtil.getMacAddress()
                viewModel._uiState.value = viewModel._uiState.value.copy(macAddress = macAddress)

                try {
                    val brandingResponse = viewModel.brandingRepository.getBrandingResponse(forceRefresh = false)
                    // The server field uses getServerUrl and falls back to getServer only when
                    // that is null.
                    viewModel._uiState.value =
                        viewModel._uiState.value.copy(
                            credentials =
                                Credentials(
                                    username = brandingResponse.getUsername(),
                                    password = brandingResponse.getPassword(),
                                    server = brandingResponse.getServerUrl() ?: brandingResponse.getServer(),
                                    expire = brandingResponse.getExpiry(),
                                ),
                        )
                } catch (e: Exception) {
                    // Silently handle branding failure
                }
                return
            }
            1 -> {
                // A null account leaves the displayed name and expiry unchanged.
                val accountInfo = viewModel.authRepository.getAccountInfo()
                if (accountInfo != null) {
                    viewModel._uiState.value =
                        viewModel._uiState.value.copy(
                            accountName = accountInfo.name,
                            accountExpire = accountInfo.expiry,
                        )
                }
                return
            }
            2 -> {
                // Observe saved account data changes in real-time
                viewModel.accountsStore.savedAccountDataFlow.collect { savedData ->
                    viewModel._uiState.value =
                        viewModel._uiState.value.copy(
                            savedAccountData = savedData,
                        )
                }
                // This is reached only if the saved-account flow completes, because collect
                // suspends until then.
                return
            }
            3 -> {
                // Never completes: the public IP flow is observed for the lifetime of the scope
                viewModel.wireGuardManager.publicIp.collect { ip ->
                    viewModel._uiState.value =
                        viewModel._uiState.value.copy(
                            publicIp = ip,
                        )
                }
            }
            4 -> {
                viewModel.wireGuardManager.refresh()
            }
            5 -> {
                // A tunnel opened by the toggle is torn down first, so that it can be reopened
                // through connect(true).
                if (viewModel.connectedByLogin && viewModel.wireGuardManager.tunnelState.value is ConnectedState) {
                    viewModel.connectedByLogin = false
                    viewModel.wireGuardManager.disconnect()
                }
                // The state is read again after the disconnect; if it still reports
                // ConnectedState, no connect is made.
                if (viewModel.wireGuardManager.tunnelState.value !is ConnectedState) {
                    viewModel.wireGuardManager.connect(true)
                }
            }
            6 -> {
                // A branding failure becomes null here, so the edition checks below both evaluate
                // to false.
                val brandingResponse =
                    try {
                        viewModel.brandingRepository.getBrandingResponse(forceRefresh = false)
                    } catch (e: Exception) {
                        null
                    }
                try {
                    val isLite = brandingResponse?.getEdition()?.equals("lite", ignoreCase = true) == true
                    val isEssence = brandingResponse?.getEdition()?.equals("essence", ignoreCase = true) == true
                    // Both the branding flag and the user preference must be true; for example,
                    // edition "Full" with the fallback flag set but the preference disabled still
                    // preloads.
                    val liteFallback =
                        (brandingResponse?.getLiteFallback() ?: false) && viewModel.liteModePreference.isEnabled()
                    // Only full editions preload content
                    if (!(isLite || liteFallback) && !isEssence) {
                        viewModel.contentPreloader.preload()
                    }
                } catch (e: Exception) {
                    // Any failure while checking the edition or preloading is swallowed.
                    e.message
                }
            }
            // Repeats kind 0's credential load but does not touch macAddress.
            7 -> {
                try {
                    val brandingResponse = viewModel.brandingRepository.getBrandingResponse(forceRefresh = false)
                    viewModel._uiState.value =
                        viewModel._uiState.value.copy(
                            credentials =
                                Credentials(
                                    username = brandingResponse.getUsername(),
                                    password = brandingResponse.getPassword(),
                                    server = brandingResponse.getServerUrl() ?: brandingResponse.getServer(),
                                    expire = brandingResponse.getExpiry(),
                                ),
                        )
                } catch (e: Exception) {
                    // Silently handle branding failure
                }
            }
            else -> {
                // Toggle the tunnel: disconnect when connected, otherwise connect
                if (viewModel.wireGuardManager.tunnelState.value is ConnectedState) {
                    // Clearing the flag here keeps kind 5 from disconnecting again a tunnel it did
                    // not open.
                    viewModel.connectedByLogin = false
                    viewModel.wireGuardManager.disconnect()
                } else {
                    // Marks this tunnel as opened by the toggle; kind 5 later reopens it through
                    // connect(true).
                    viewModel.connectedByLogin = true
                    viewModel.wireGuardManager.connect(false)
                }
            }
        }
    }
}
