/*
 * Maps each requested ViewModel class to a constructor call whose arguments come from the
 * component. The context comes from the application module, and every other argument comes from a
 * provider on the component, fetched through get. MainActivity's default factory sends its lookups
 * to create. create matches the class exactly, builds a new instance on each call and casts it to
 * the requested type. Arguments are positional, so each list must follow its constructor's
 * parameter order. A class with no branch here fails with IllegalArgumentException.
 */
package com.torbevio.cbplayer

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.player.AccountsStore
import app.player.PlayerSettingsStore
import app.player.AppComponent
import app.player.DownloadRepository
import app.player.SearchRepository
import app.player.TmdbRepository
import app.player.BrandingRepository
import app.player.FeaturedContentRepository
import app.player.LiveFavoritesRepository
import app.player.SportsRepository
import app.player.XtreamCatalogSyncManager
import app.player.XtreamContentRepository
import coil.ImageLoader
import com.torbevio.cbplayer.core.favorites.FavoritesRepository
import com.torbevio.cbplayer.feature.dashboard.DashboardViewModel
import com.torbevio.cbplayer.feature.postloginloading.PostLoginLoadingViewModel
import com.torbevio.cbplayer.feature.livetv.LiveFavoritesViewModel
import com.torbevio.cbplayer.feature.livetv.LiveTVViewModel
import com.torbevio.cbplayer.feature.details.ContentDetailsViewModel
import com.torbevio.cbplayer.feature.movies.MoviesViewModel
import com.torbevio.cbplayer.feature.player.PlayerViewModel
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel
import com.torbevio.cbplayer.feature.player.osd.OsdViewModel
import com.torbevio.cbplayer.feature.login.LoginViewModel
import com.torbevio.cbplayer.feature.splash.SplashViewModel
import com.torbevio.cbplayer.feature.sports.SportsViewModel
import com.torbevio.cbplayer.feature.kids.KidsDashboardViewModel
import com.torbevio.cbplayer.feature.settings.SettingsViewModel
import com.torbevio.cbplayer.feature.series.SeriesViewModel
import com.torbevio.cbplayer.feature.episodes.EpisodeSelectionViewModel
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import kotlin.reflect.KClass

/** Builds the app's @HiltViewModel classes from the component, as Hilt's ViewModel factory does. */
class AppViewModelFactory(private val component: AppComponent) : ViewModelProvider.Factory {
    /**
     * A getter rather than a stored value, so the component's application module is asked for the
     * Context on each access, once for every ViewModel below that takes it.
     */
    private val context: Context
        get() = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule)

    /**
     * The cast is unchecked because T is erased, so nothing is verified here. A provider of the
     * wrong type fails only where the caller uses the value, as a ClassCastException. Calls
     * without a type argument take T from the constructor parameter they fill. Because get can
     * return any type, the compiler cannot catch a provider placed in the wrong slot; the mistake
     * shows up only when that branch runs.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> get(provider: javax.inject.Provider<*>): T = provider.get() as T

    /**
     * Matches by KClass equality, so only the exact listed class is built, never a subclass of it.
     * The extras are not read, so nothing from them reaches a ViewModel. The final cast holds
     * because each branch builds the class it matched.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T = when (modelClass) {
        // The content repository provider is asked twice, once for each of two parameter slots.
        // Whether both slots receive the same object depends on how that provider is scoped.
        SportsViewModel::class -> SportsViewModel(
            context,
            get<SportsRepository>(component.sportsRepository),
            get<XtreamContentRepository>(component.contentRepository),
            get<XtreamContentRepository>(component.contentRepository),
            get<BrandingRepository>(component.brandingRepository),
            get<ImageLoader>(component.screenImageLoader),
        )
        // KidsDashboardViewModel takes no context and is built from providers alone, as
        // LiveFavoritesViewModel is below.
        KidsDashboardViewModel::class -> KidsDashboardViewModel(
            get<PlayerSettingsStore>(component.playerSettingsStore),
            get<BrandingRepository>(component.brandingRepository),
            get<AccountsStore>(component.accountsStore),
            get<ImageLoader>(component.screenImageLoader),
        )
        // loginReporter and remoteApiHolder carry no type argument, so their types come from the
        // constructor positions they fill.
        PostLoginLoadingViewModel::class -> PostLoginLoadingViewModel(
            context,
            get<XtreamCatalogSyncManager>(component.xtreamCatalogSyncManager),
            get<AccountsStore>(component.accountsStore),
            get<FeaturedContentRepository>(component.featuredContentRepository),
            get(component.loginReporter),
            get(component.remoteApiHolder),
        )
        DashboardViewModel::class -> DashboardViewModel(
            context,
            get<XtreamContentRepository>(component.contentRepository),
            get<XtreamCatalogSyncManager>(component.xtreamCatalogSyncManager),
            get<AccountsStore>(component.accountsStore),
            get<FavoritesRepository>(component.favoritesRepository),
            get<DownloadRepository>(component.downloadRepository),
            get(component.notificationStore),
            get(component.macAddressUtil),
        )
        LiveTVViewModel::class -> LiveTVViewModel(
            context,
            get<XtreamContentRepository>(component.contentRepository),
            get<BrandingRepository>(component.brandingRepository),
            get<LiveFavoritesRepository>(component.liveFavoritesRepository),
            get<AccountsStore>(component.accountsStore),
            get<PlayerSettingsStore>(component.playerSettingsStore),
            get<ImageLoader>(component.screenImageLoader),
        )
        LiveFavoritesViewModel::class -> LiveFavoritesViewModel(
            get<XtreamContentRepository>(component.contentRepository),
            get<BrandingRepository>(component.brandingRepository),
            get<LiveFavoritesRepository>(component.liveFavoritesRepository),
            get<AccountsStore>(component.accountsStore),
            get<PlayerSettingsStore>(component.playerSettingsStore),
            get<ImageLoader>(component.screenImageLoader),
        )
        MoviesViewModel::class -> MoviesViewModel(
            context,
            get<XtreamContentRepository>(component.contentRepository),
            get<TmdbRepository>(component.tmdbRepository),
            get<BrandingRepository>(component.brandingRepository),
            get<FavoritesRepository>(component.favoritesRepository),
            get<AccountsStore>(component.accountsStore),
            get<DownloadRepository>(component.downloadRepository),
            get<SearchRepository>(component.searchRepository),
            get<ImageLoader>(component.screenImageLoader),
        )
        ContentDetailsViewModel::class -> ContentDetailsViewModel(
            get<TmdbRepository>(component.tmdbRepository),
            get<XtreamContentRepository>(component.contentRepository),
            get<FavoritesRepository>(component.favoritesRepository),
            get<AccountsStore>(component.accountsStore),
        )
        // Uses panelImageLoader where the content screens use screenImageLoader. Every argument
        // after context has its type inferred, so a misordered pair compiles and fails only at
        // runtime.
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
            get(component.loginReporter),
        )
        // playerSettingsHolder and playerSettingsStore go to separate parameters. With T inferred,
        // each provider must sit at its constructor's matching position.
        SettingsViewModel::class -> SettingsViewModel(
            context,
            get(component.playerSettingsHolder),
            get(component.downloadRepository),
            get(component.playerSettingsStore),
            get(component.macAddressUtil),
            get(component.accountsStore),
            get(component.authRepository),
            get(component.brandingRepository),
            get(component.favoritesBackupService),
            get(component.notificationStore),
            get(component.localCache),
            get(component.xtreamCatalogSyncManager),
            get(component.catalogSource),
            get(component.wireGuardManager),
            get(component.apkStore),
        )
        SeriesViewModel::class -> SeriesViewModel(
            context,
            get<XtreamContentRepository>(component.contentRepository),
            get<FavoritesRepository>(component.favoritesRepository),
            get<DownloadRepository>(component.downloadRepository),
            get<SearchRepository>(component.searchRepository),
            get<ImageLoader>(component.screenImageLoader),
        )
        // EpisodeSelectionViewModel needs only the content repository, with no context.
        EpisodeSelectionViewModel::class -> EpisodeSelectionViewModel(get<XtreamContentRepository>(component.contentRepository))
        PlayerViewModel::class -> PlayerViewModel(
            context,
            get<XtreamContentRepository>(component.contentRepository),
            get<SearchRepository>(component.searchRepository),
            get(component.heartbeatManager),
            get(component.macAddressUtil),
        )
        LivePlayerViewModel::class -> LivePlayerViewModel(context, get<XtreamContentRepository>(component.contentRepository))
        OsdViewModel::class -> OsdViewModel(
            get<XtreamContentRepository>(component.contentRepository),
            get<LiveFavoritesRepository>(component.liveFavoritesRepository),
            get<AccountsStore>(component.accountsStore),
            get<PlayerSettingsStore>(component.playerSettingsStore),
        )
        // The last listed class. Any ViewModel without a branch here, including one a new screen
        // asks for, reaches the else and throws, so each new ViewModel needs its own branch.
        SplashViewModel::class -> SplashViewModel(
            context,
            get<AccountsStore>(component.accountsStore),
            get<BrandingRepository>(component.brandingRepository),
            get(component.macAddressUtil),
            get(component.notificationStore),
            get(component.deviceProvisionService),
        )
        else -> throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.qualifiedName)
    } as T
}
