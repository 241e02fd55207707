package app.player

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/** Sends a request again when the connection fails, up to MAX_RETRIES more times. */
class RetryInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var attempt = 0
        while (true) {
            try {
                return chain.proceed(chain.request())
            } catch (e: IOException) {
                // MAX_RETRIES 2 means at most three attempts. Only IOException is retried; an HTTP
                // error answer returns as it is, and a cancelled call is never sent again.
                if (attempt >= MAX_RETRIES || chain.call().isCanceled()) throw e
                attempt++
            }
        }
    }

    companion object {
        private const val MAX_RETRIES = 2
    }
}
