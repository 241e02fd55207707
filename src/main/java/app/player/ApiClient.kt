package app.player

import android.content.Context

/** The backend's client over [apiService] (ServiceProvider case 5); its members come with the jobs that call them. */
class ApiClient(
    private val apiService: ApiService,
    private val networkClient: NetworkClient,
    private val localCache: LocalCache,
    private val context: Context,
)
