package com.torbevio.cbplayer

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.player.AppComponent
import app.player.BrandingRepository
import app.player.PanelImageLoader
import app.player.SportsRepository
import app.player.XtreamContentRepository
import com.torbevio.cbplayer.feature.login.LoginViewModel
import com.torbevio.cbplayer.feature.sports.SportsViewModel
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import kotlin.reflect.KClass

/** Builds the app's @HiltViewModel classes from the component, as Hilt's ViewModel factory does. */
class AppViewModelFactory(private val component: AppComponent) : ViewModelProvider.Factory {
    private val context: Context
        get() = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule)

    @Suppress("UNCHECKED_CAST")
    private fun <T> get(provider: javax.inject.Provider<*>): T = provider.get() as T

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T = when (modelClass) {
        SportsViewModel::class -> SportsViewModel(
            context,
            get<SportsRepository>(component.sportsRepository),
            get<XtreamContentRepository>(component.contentRepository),
            get<XtreamContentRepository>(component.contentRepository),
            get<BrandingRepository>(component.brandingRepository),
            get<PanelImageLoader>(component.screenImageLoader),
        )
        LoginViewModel::class -> LoginViewModel(
            context,
            get(component.authRepository),
            get(component.brandingRepository),
            get(component.macAddressUtil),
            get(component.tmdbRepository),
            get(component.contentRepository),
            get(component.xtreamCatalogSyncManager),
            get(component.deviceCapabilityDetector),
            get(component.deviceProvisionService),
            get(component.accountsStore),
            get(component.panelImageLoader),
            get(component.wireGuardManager),
            get(component.captureBroadcastHandler),
        )
        else -> throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.qualifiedName)
    } as T
}
