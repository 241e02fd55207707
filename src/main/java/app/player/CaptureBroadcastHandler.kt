package app.player

import android.content.Context

/** Collects the login screen's reports (LoginViewModel's loginReportCollector, LoginSyncJob's tracker). */
class CaptureBroadcastHandler(private val context: Context)
