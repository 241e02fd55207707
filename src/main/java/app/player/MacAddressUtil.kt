package app.player

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.net.NetworkInterface

/**
 * The device's MAC address, "AA:BB:CC:DD:EE:FF" (two uppercase hex digits per byte, as ActionKind
 * cases 23-24 print them): the hardware address of eth0 or wlan0, else of any other interface
 * that has one, else the default derived from the Android ID.
 */
class MacAddressUtil(val context: Context) {

    /** The current MAC; the first one seen is kept as "persisted_mac" for the favourites migration. */
    fun getMacAddress(): String {
        val mac = getCurrentMac()
        // Written only when absent, so the first MAC seen stays stored until resetApp replaces it.
        if (getString(KEY_PERSISTED_MAC) == null) {
            prefs().edit().putString(KEY_PERSISTED_MAC, mac).apply()
        }
        return mac
    }

    fun getCurrentMac(): String = hardwareMac() ?: getDefaultMac()

    @SuppressLint("HardwareIds")
    fun getDefaultMac(): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // The Android ID is read as hex. A missing ID, a non-hex ID or one longer than 16 hex
        // digits gives DEFAULT_MAC.
        val id = androidId?.toULongOrNull(16)?.toLong() ?: return DEFAULT_MAC
        // The low 48 bits, most significant byte first. Example: 0x1122334455667788 gives
        // 33:44:55:66:77:88, and the next line turns the first byte into 32.
        val bytes = ByteArray(6) { (id ushr (8 * (5 - it))).toByte() }
        // A locally administered unicast address, as a made-up MAC must be.
        bytes[0] = ((bytes[0].toInt() and 0xFC) or 0x02).toByte()
        return format(bytes)
    }

    /** True when no hardware address could be read and the default stands in for it. */
    fun isDefaultMac(): Boolean = hardwareMac() == null

    fun getString(key: String): String? = prefs().getString(key, null)

    /** Takes the current MAC as the stored one and clears the migration's done flag. */
    fun resetApp() {
        prefs().edit()
            .putString(KEY_PERSISTED_MAC, getCurrentMac())
            .remove(KEY_REKEY_DONE)
            .apply()
    }

    private fun prefs() = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun hardwareMac(): String? {
        // eth0 and wlan0 come first; a missing interface gives null and a lookup error is
        // swallowed, so both are dropped.
        val named = listOf("eth0", "wlan0").mapNotNull {
            try {
                NetworkInterface.getByName(it)
            } catch (e: Exception) {
                null
            }
        }
        val others = try {
            // Loopback is skipped. eth0 and wlan0 can appear here again and are then just checked
            // a second time.
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty().filter { !it.isLoopback }
        } catch (e: Exception) {
            emptyList()
        }
        for (nif in named + others) {
            val address = try {
                nif.hardwareAddress
            } catch (e: Exception) {
                null
            }
            // Only six-byte, not all-zero addresses count, so an interface reporting
            // 00:00:00:00:00:00 is passed over.
            if (address != null && address.size == 6 && address.any { it.toInt() != 0 }) {
                return format(address)
            }
        }
        return null
    }

    companion object {
        const val PREFS = "cb_mac_prefs"
        const val KEY_PERSISTED_MAC = "persisted_mac"
        const val KEY_REKEY_DONE = "favorites_rekey_done"

        /** Android's own stand-in address when the real one is hidden. */
        const val DEFAULT_MAC = "02:00:00:00:00:00"

        @JvmStatic
        fun format(bytes: ByteArray): String = bytes.joinToString(":") { String.format("%02X", it) }
    }
}
