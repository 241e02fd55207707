package app.player

import android.content.Context

/** The backend's server challenge, crash reports and VPN lease release. */
object ServerApi {
    fun performCrashReport(reportJson: String): String = backendPost("report/crash", reportJson)

    /**
     * Only the app's package name is sent.
     */
    fun performServerChallenge(context: Context): String =
        backendPost("challenge", jsonOf("package_name" to context.packageName))

    /**
     * The lease is identified by the device id alone.
     */
    fun performVpnReleaseByDevice(deviceId: String): String =
        backendPost("vpn/release", jsonOf("device_id" to deviceId))
}
