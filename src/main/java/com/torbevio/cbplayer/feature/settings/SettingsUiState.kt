package com.torbevio.cbplayer.feature.settings

import app.player.VpnProfile

/** The settings screen's state; the Java hubs read its fields directly. */
data class SettingsUiState(
    @JvmField val screenMode: String = SettingsViewModel.SCREEN_MODE_FIT,
    @JvmField val playbackSpeed: Float = 1.0f,
    @JvmField val externalPlayerPackage: String? = null,
    @JvmField val installedPlayers: List<String> = emptyList(),
    @JvmField val showPlayerPicker: Boolean = false,
    @JvmField val parentalControlsEnabled: Boolean = true,
    @JvmField val kidsModeEnabled: Boolean = false,
    @JvmField val pinError: Boolean = false,
    @JvmField val notificationsEnabled: Boolean = true,
    @JvmField val language: String = "",
    @JvmField val localeChanged: Boolean = false,
    @JvmField val actionInProgress: Boolean = false,
    @JvmField val actionCompleted: Boolean = false,
    @JvmField val closeRequested: Boolean = false,
    @JvmField val message: String? = null,
    @JvmField val username: String = "",
    @JvmField val serverUrl: String = "",
    @JvmField val serverName: String = "",
    @JvmField val isSwitchingServer: Boolean = false,
    @JvmField val switchCompleted: Boolean = false,
    @JvmField val catalogReloaded: Boolean = false,
    @JvmField val error: String? = null,
    @JvmField val updateAvailable: Boolean = false,
    @JvmField val latestVersionCode: Long = 0L,
    @JvmField val latestVersionName: String = "",
    @JvmField val changelog: String = "",
    @JvmField val mandatoryUpdate: Boolean = false,
    @JvmField val apkUrl: String = "",
    @JvmField val pendingVpnProfile: VpnProfile? = null,
    @JvmField val dnsProvider: String = "",
    @JvmField val primaryDns: String = "",
    @JvmField val secondaryDns: String = "",
)
