package app.player

import android.content.Context

/** The outcome of the server challenge that the splash runs (SuspendTask body 9). */
enum class ChallengeStatus { NOT_REQUIRED, VALIDATED, FAILED, ERROR }

class ChallengeResult(val status: ChallengeStatus, val message: String, val isSecurityViolation: Boolean)

/**
 * When the app must prove itself to the server, and what the last proof gave. A FAILED result is
 * kept: the app stays blocked on later launches.
 */
object ChallengeValidator {
    private const val PREFS = "cb_security"
    private const val KEY_STATUS = "challenge_status"
    private const val KEY_AT = "challenge_at"

    /** A new install is trusted for this long before its first challenge. */
    private const val GRACE_PERIOD_MS = 24L * 60 * 60 * 1000

    /** A successful challenge is trusted for this long. */
    private const val VALIDATION_TTL_MS = 12L * 60 * 60 * 1000

    fun isChallengeRequired(context: Context): Boolean {
        // A saved FAILED status forces the challenge even inside the grace period.
        if (lastStatus(context) == ChallengeStatus.FAILED) return true
        val installedAt = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        // The grace period is 24 h = 86,400,000 ms, counted from the package's first install time.
        return System.currentTimeMillis() - installedAt >= GRACE_PERIOD_MS
    }

    /**
     * Status and time are always saved together, so KEY_AT is the time of the VALIDATED status.
     * The window is 12 h = 43,200,000 ms.
     */
    fun wasRecentlyValidated(context: Context): Boolean =
        lastStatus(context) == ChallengeStatus.VALIDATED &&
            System.currentTimeMillis() - prefs(context).getLong(KEY_AT, 0L) < VALIDATION_TTL_MS

    fun saveValidationStatus(context: Context, status: ChallengeStatus) {
        // apply writes to disk in the background, but later reads in this process see the new
        // values at once.
        prefs(context).edit().putString(KEY_STATUS, status.name).putLong(KEY_AT, System.currentTimeMillis()).apply()
    }

    /** The last status saved, or null before any challenge. */
    fun lastStatus(context: Context): ChallengeStatus? =
        prefs(context).getString(KEY_STATUS, null)?.let { name -> ChallengeStatus.values().firstOrNull { it.name == name } }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
