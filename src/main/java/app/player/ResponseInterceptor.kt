package app.player

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/** Reports answers that are not a success (the path only: the query holds the credentials). */
class ResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (!response.isSuccessful) {
            Log.w("XtreamResponse", "HTTP ${response.code} ${response.request.url.encodedPath}")
        }
        // The response goes back unchanged and unread, so a failure still reaches the caller.
        return response
    }
}
