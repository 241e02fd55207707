package com.torbevio.cbplayer.feature.login

import android.content.Context
import app.player.XtreamCatalogSyncManager

/** The user's choice of the lite layout, which a lite-fallback branding honours (LoginScreenTask kind 6). */
class LiteModePreference(private val context: Context) {
    /**
     * Reads false until the flag has been written, so the lite layout stays off by default.
     */
    fun isEnabled(): Boolean = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false)

    companion object {
        const val PREFS = "cb_login_prefs"
        const val KEY = "lite_mode"
    }
}

/** Warms the catalogue for the screens after login: a sync that nobody waits for (a fresh stored one is kept). */
class ContentPreloader(private val catalogSync: XtreamCatalogSyncManager) {
    /**
     * Starts the sync and returns; nothing here waits for it or looks at its result.
     */
    fun preload() {
        catalogSync.syncCatalog()
    }
}
