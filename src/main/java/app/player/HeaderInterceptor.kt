package app.player

import okhttp3.Interceptor
import okhttp3.Response

/** Header-setting interceptors by kind; kind 3 (the backend's client) asks for JSON. */
class HeaderInterceptor(private val kind: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return when (kind) {
            // header() replaces any Accept the request already had. Every other kind passes the
            // request on untouched.
            3 -> chain.proceed(request.newBuilder().header("Accept", "application/json").build())
            else -> chain.proceed(request)
        }
    }
}
