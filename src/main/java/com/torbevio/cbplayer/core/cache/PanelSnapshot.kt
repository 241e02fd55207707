package com.torbevio.cbplayer.core.cache

import app.player.Branding
import app.player.BrandingResponse

/** The panel's account as the native probe gives it, with the backend's branding (null when it does not load). */
data class PanelSnapshot(val response: BrandingResponse, val branding: Branding?)
