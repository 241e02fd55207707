package app.player

import android.content.Context
import okhttp3.OkHttpClient

/** Movie details and trailers from TMDB for the movies screen. */
class TmdbRepository(private val context: Context, private val httpClient: OkHttpClient)
