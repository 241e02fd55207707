/*
 * Builds Retrofit clients for XtreamApi in three ways that differ only in the OkHttp client used.
 * One uses a shared default client, one uses a client from HttpClientFactory with a cache
 * directory, and one uses a freshly built client with fixed timeouts and three interceptors. Each
 * way first passes the URL through normalizeBaseUrl and shares one lazily created Gson for JSON
 * conversion.
 */
package app.player

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Dns
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Singleton
class XtreamServiceFactory {

    companion object {
        private const val TAG = "XtreamServiceFactory"

        fun normalizeBaseUrl(baseUrl: String): String {
            val trimmed = baseUrl
                .trim()
                .replace(" ", "")
                .let { if (it.endsWith("/")) it else "$it/" }
            return when {
                trimmed.startsWith("http://") ||
                    trimmed.startsWith("https://") -> trimmed
                else -> "http://$trimmed"
            }
        }
    }

    /**
     * Created on first use and reused by every API this instance builds.
     */
    private val gson: Gson by lazy { Gson() }
    /**
     * One client shared by every createApi result.
     */
    private val okHttpClient: OkHttpClient by lazy { OkHttpClient() }

    fun createApi(baseUrl: String): XtreamApi {
        val normalizedUrl = normalizeBaseUrl(baseUrl)
        return Retrofit.Builder()
            .baseUrl(normalizedUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(XtreamApi::class.java)
    }
    
    fun createApiWithCache(baseUrl: String, cacheDir: String): XtreamApi {
        val normalizedUrl = normalizeBaseUrl(baseUrl)

        // Builds a separate client on each call, with cacheDir passed to HttpClientFactory.
        val cachedClient = HttpClientFactory.createClient(true, 3L, 5L, 3L, cacheDir)

        return Retrofit.Builder()
            .baseUrl(normalizedUrl)
            .client(cachedClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(XtreamApi::class.java)
    }

    fun createApiWithInterceptor(
        baseUrl: String,
        cacheDir: String
    ): XtreamApi {
        val normalizedUrl = normalizeBaseUrl(baseUrl)

        // Each call builds its own client, so the timeouts and interceptors set here do not affect
        // the shared client.
        val builder = OkHttpClient.Builder()
        builder.dns(Dns.SYSTEM)
        builder.connectTimeout(3L, TimeUnit.SECONDS)
        builder.readTimeout(20L, TimeUnit.SECONDS)
        builder.writeTimeout(3L, TimeUnit.SECONDS)
        // With retries off, a failed connection is reported to the caller instead of being
        // retried.
        builder.retryOnConnectionFailure(false)
        // Application interceptors run in the order they are added, so a request reaches the
        // logging interceptor first, and responses pass back through them in reverse order.
        val interceptors = builder.interceptors()
        interceptors.add(LoggingInterceptor(cacheDir, 1))
        interceptors.add(RequestInterceptor())
        interceptors.add(ResponseInterceptor())
        val client = builder.build()

        return Retrofit.Builder()
            .baseUrl(normalizedUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(XtreamApi::class.java)
    }
}
