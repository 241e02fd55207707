/*
 * Wraps each OkHttp call so it is timed and its request and response lines are gathered. The lines
 * are then flushed as one batch to Logcat and, when a directory is given, to a file.
 */
package app.player

import android.util.Log
import java.io.File
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each call's method, path, status and time. Level 1 adds the request and response headers;
 * with a log directory the lines also go to http.log there.
 */
class LoggingInterceptor @JvmOverloads constructor(
    private val logDir: String? = null,
    private val level: Int = 0
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val started = System.nanoTime()
        val lines = ArrayList<String>()
        lines.add("--> ${request.method} ${request.url.encodedPath}")
        if (level >= 1) request.headers.forEach { (name, value) -> lines.add("$name: $value") }
        // A failed call still writes what was gathered, then rethrows so the caller sees the same
        // exception.
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            lines.add("<-- HTTP FAILED: ${e.message}")
            write(lines)
            throw e
        }
        // Integer division truncates, so a call taking 0.9 ms logs as 0ms.
        val tookMs = (System.nanoTime() - started) / 1_000_000
        lines.add("<-- ${response.code} ${request.url.encodedPath} (${tookMs}ms)")
        if (level >= 1) response.headers.forEach { (name, value) -> lines.add("$name: $value") }
        write(lines)
        return response
    }

    private fun write(lines: List<String>) {
        for (line in lines) Log.d(TAG, line)
        if (logDir != null) {
            try {
                // Each batch ends with a newline, so consecutive batches stay on separate lines. A
                // failed write is swallowed and does not fail the call.
                File(logDir, "http.log").appendText(lines.joinToString("\n", postfix = "\n"))
            } catch (e: Exception) {
                e.message
            }
        }
    }

    companion object {
        private const val TAG = "HttpLog"
    }
}
