/*
 * Forwards login events as single formatted lines to Logcat under the LoginReport tag, and keeps a
 * rolling in-memory history of them.
 */
package app.player

import android.content.Context
import android.util.Log

/**
 * Collects the login screen's reports (LoginViewModel's loginReportCollector, LoginSyncJob's tracker)
 * in the device log; the last ones stay readable in [events].
 */
class LoginReporter(private val context: Context) {
    val events = ArrayDeque<String>()

    fun log(message: String) {
        // Caps the history at 50 entries: the oldest is dropped before the 51st is added.
        if (events.size >= 50) events.removeFirst()
        events.addLast(message)
        Log.d("LoginReport", message)
    }

    /**
     * Source "form", user "bob", provider "abc" and codeEntry true give "login_attempt: form bob
     * (abc) code". A null providerCode drops the parenthesised part.
     */
    fun trackLoginAttempt(source: String, username: String, providerCode: String?, password: String, codeEntry: Boolean) =
        log("login_attempt: $source $username" + (providerCode?.let { " ($it)" } ?: "") + if (codeEntry) " code" else "")

    fun trackFailure(stage: String, errorType: String, message: String?, fatal: Boolean) =
        log("login_failure: $stage $errorType $message")

    fun recordLoginTime(seconds: Long) = log("login_time: $seconds")

    fun recordUserId(userId: String) = log("user_id: $userId")

    fun recordSession(seconds: Long, deviceId: String?, userId: String) = log("session: $seconds $deviceId $userId")
}
