package app.player

import okhttp3.Interceptor
import okhttp3.Response

/** Asks the panel for JSON on every API request. */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // header replaces any Accept the caller set instead of adding a second one.
        val request = chain.request().newBuilder()
            .header("Accept", "application/json")
            .build()
        return chain.proceed(request)
    }
}
