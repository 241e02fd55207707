package com.torbevio.cbplayer

import android.app.Application
import android.content.Intent
import app.player.AccountsStore
import app.player.AppComponent
import app.player.AppStartupTask
import app.player.StorageFactory
import app.player.XtreamCatalogSyncManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.File

@Suppress("UNCHECKED_CAST")
class CBPlayerApplication : Application() {
    /**
     * Reading this before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var component: AppComponent
        private set

    /**
     * SupervisorJob keeps a failed startup task from cancelling the other.
     */
    private val startupScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Builds the ViewModels of every screen from the component. */
    val viewModelFactory by lazy { AppViewModelFactory(component) }

    val accountsStore: AccountsStore
        get() = component.accountsStore.get() as AccountsStore

    override fun onCreate() {
        super.onCreate()
        // The component must exist before the tasks start and before viewModelFactory is first
        // read.
        component = AppComponent(ApplicationContextModule(this))
        // A new session starts without the last session's images, then brings the catalogue up to date.
        startupScope.launch(block = AppStartupTask(0, this, null) as suspend CoroutineScope.() -> Unit)
        // Both tasks run on the IO dispatcher at the same time; neither waits for the other.
        startupScope.launch(block = AppStartupTask(1, this, null) as suspend CoroutineScope.() -> Unit)
    }

    fun getXtreamCatalogSyncManager(): XtreamCatalogSyncManager =
        component.xtreamCatalogSyncManager.get() as XtreamCatalogSyncManager

    /** Starts the app afresh in a new task and ends this process, so a new language applies everywhere. */
    fun restartProcessForLocaleChange() {
        // Without a launch intent nothing happens and the process keeps running.
        val intent = packageManager.getLaunchIntentForPackage(packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    fun clearSessionImageDiskCache() {
        // Deletion is best effort; a partial failure is ignored.
        File(cacheDir, StorageFactory.IMAGE_CACHE_DIR).deleteRecursively()
    }
}
