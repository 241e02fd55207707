package app.player

import android.content.Context

/** The device's capabilities (ServiceProvider case 34); its callers use no member of it yet. */
class DeviceCapabilityDetector(private val context: Context)
