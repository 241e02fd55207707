/*
 * Checks MAC formatting, the MAC derived from ANDROID_ID, and the MAC the utility persists.
 */
package app.player

import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MacAddressUtilTest {
    @Test
    fun macsAreSixUppercaseHexPairsAndTheDefaultComesFromTheAndroidId() {
        val context = RuntimeEnvironment.getApplication()
        // Signed bytes print as unsigned pairs: -1 becomes FF and -128 becomes 80.
        assertEquals("00:1A:FF:80:0C:7F", MacAddressUtil.format(byteArrayOf(0, 0x1A, -1, -128, 12, 127)))

        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // For this id the last six bytes start with 0x45. Setting the locally administered bit
        // gives 0x47, and clearing the lowest bit then gives 0x46.
        val util = MacAddressUtil(context)
        // The last six bytes of the id, the first made a locally administered address.
        assertEquals("46:67:89:AB:CD:EF", util.getDefaultMac())
        val mac = util.getMacAddress()
        assertTrue(mac, mac.matches(Regex("([0-9A-F]{2}:){5}[0-9A-F]{2}")))
        // The returned address is stored under persisted_mac.
        assertEquals(mac, util.getString("persisted_mac"))
        assertEquals(util.isDefaultMac(), mac == util.getDefaultMac())
    }
}
