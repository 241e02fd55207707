/*
 * backendGet and backendPost resolve a relative path against UrlDecoder's base URL, build an
 * OkHttp request and pass it to backendCall, which runs it on the one lazily created client.
 * jsonOf builds the flat string-valued JSON body that backendPost sends.
 */
package app.player

import com.google.gson.JsonObject
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

// Plain blocking calls to the backend at UrlDecoder's base URL; each answers the body as text,
// whatever the status, and the callers read it.

private val backendClient: OkHttpClient by lazy { OkHttpClient() }

/**
 * use closes the response even if reading fails; a response without a body gives an empty string.
 */
private fun backendCall(request: Request): String =
    backendClient.newCall(request).execute().use { it.body?.string() ?: "" }

internal fun backendGet(path: String, vararg query: Pair<String, String>): String {
    val url = UrlDecoder.getBaseUrl().toHttpUrl().resolve(path)!!.newBuilder()
    // Values are percent-encoded, and a repeated name is sent as a repeated parameter.
    for ((name, value) in query) url.addQueryParameter(name, value)
    return backendCall(Request.Builder().url(url.build()).build())
}

internal fun backendPost(path: String, json: String): String {
    val url = UrlDecoder.getBaseUrl().toHttpUrl().resolve(path)!!
    val body = json.toRequestBody("application/json; charset=utf-8".toMediaType())
    return backendCall(Request.Builder().url(url).post(body).build())
}

internal fun jsonOf(vararg fields: Pair<String, String>): String {
    val json = JsonObject()
    // Every value is stored as a JSON string; a repeated name keeps its last value.
    for ((name, value) in fields) json.addProperty(name, value)
    return json.toString()
}
