/*
 * Builds the application's dependency graph, each service held in a provider that builds it once
 * on the first get() and then returns that same instance. The constructor fills every provider
 * field. Providers 0 to 61 hand the work to ServiceProvider with their case number. The rest are
 * built inline by lambdas, some of which call get() on other providers, so a service is only
 * built, with its dependencies, when something first asks for it.
 */
package app.player;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;

import java.util.Collections;

import javax.inject.Provider;

import kotlin.collections.EmptyList;

/**
 * The application's dependency graph: each provider field is the ServiceProvider case of the same
 * number, built once and then shared; the ViewModels are built from these.
 */
public final class AppComponent {
    /**
     * The source of the application Context that the inline lambdas pass to the stores and
     * repositories they build.
     */
    public final ApplicationContextModule applicationModule;
    /**
     * This field and the ones after it, down to sportsContentRepository, take ServiceProvider
     * cases 0 to 61 in order. The fields from authRepository on are built by lambdas in the
     * constructor.
     */
    public final Provider xtreamCatalogSyncManager;
    public final Provider macVerifier;
    public final Provider macDataStore;
    public final Provider channelRepository;
    public final Provider serviceFactory;
    public final Provider apiClient;
    public final Provider apiService;
    public final Provider retrofit;
    public final Provider httpClient;
    public final Provider cacheInterceptor;
    public final Provider networkClient;
    public final Provider networkDataStore;
    public final Provider localCache;
    public final Provider localDataStore;
    public final Provider liveChannelSource;
    public final Provider channelDataStore;
    public final Provider vodCatalogStore;
    public final Provider vodCatalogDataStore;
    public final Provider seriesCatalogStore;
    public final Provider seriesDataStore;
    public final Provider catalogSource;
    public final Provider catalogDataStore;
    public final Provider settingsRepository;
    public final Provider contentRepository;
    public final Provider stateFlowHolder;
    public final Provider deviceProvisionService;
    public final Provider castManager;
    public final Provider imageLoader;
    public final Provider screenImageLoader;
    public final Provider panelImageLoader;
    public final Provider streamHttpClient;
    public final Provider timeProvider;
    public final Provider subscriber;
    public final Provider subscriberDataStore;
    public final Provider deviceCapabilityDetector;
    public final Provider keyValueCache;
    public final Provider keyValueDataStore;
    public final Provider macAddressUtil;
    public final Provider notifier;
    public final Provider playlistApi;
    public final Provider database;
    public final Provider syncWorker;
    public final Provider favoritesLoader;
    public final Provider clock;
    public final Provider downloadRepository;
    public final Provider downloadDataStore;
    public final Provider loginStateHolder;
    public final Provider connectivity;
    public final Provider favoritesRepository;
    public final Provider favoritesDataStore;
    public final Provider remoteApiHolder;
    public final Provider remoteDataStore;
    public final Provider serverApiHolder;
    public final Provider serverDataStore;
    public final Provider panelImageLoaderCached;
    public final Provider analyticsApi;
    public final Provider favoritesMigrationService;
    public final Provider favoritesBackupService;
    public final Provider gson;
    public final Provider playerSettingsHolder;
    public final Provider favoritesMacMigrator;
    public final Provider sportsContentRepository;
    public final Provider authRepository;
    public final Provider accountsStore;
    public final Provider brandingRepository;
    public final Provider notificationStore;
    public final Provider apkStore;
    public final Provider sportsRepository;
    public final Provider featuredContentRepository;
    public final Provider liveFavoritesRepository;
    public final Provider playerSettingsStore;
    public final Provider tmdbRepository;
    public final Provider searchRepository;
    public final Provider loginReporter;
    public final Provider wireGuardManager;
    /**
     * The constructor assigns this field before notificationStore, so the field order and the
     * assignment order differ.
     */
    public final Provider heartbeatManager;

    /**
     * DoubleCheck.provider wraps each factory so that concurrent first calls still produce one
     * instance. The lambdas below run only when get() is first called, so the providers they read
     * are already assigned by then.
     */
    public AppComponent(ApplicationContextModule applicationModule) {
        this.applicationModule = applicationModule;
        xtreamCatalogSyncManager = DoubleCheck.provider(new ServiceProvider(this, 0));
        macVerifier = DoubleCheck.provider(new ServiceProvider(this, 1));
        macDataStore = DoubleCheck.provider(new ServiceProvider(this, 2));
        channelRepository = DoubleCheck.provider(new ServiceProvider(this, 3));
        serviceFactory = DoubleCheck.provider(new ServiceProvider(this, 4));
        apiClient = DoubleCheck.provider(new ServiceProvider(this, 5));
        apiService = DoubleCheck.provider(new ServiceProvider(this, 6));
        retrofit = DoubleCheck.provider(new ServiceProvider(this, 7));
        httpClient = DoubleCheck.provider(new ServiceProvider(this, 8));
        cacheInterceptor = DoubleCheck.provider(new ServiceProvider(this, 9));
        networkClient = DoubleCheck.provider(new ServiceProvider(this, 10));
        networkDataStore = DoubleCheck.provider(new ServiceProvider(this, 11));
        localCache = DoubleCheck.provider(new ServiceProvider(this, 12));
        localDataStore = DoubleCheck.provider(new ServiceProvider(this, 13));
        liveChannelSource = DoubleCheck.provider(new ServiceProvider(this, 14));
        channelDataStore = DoubleCheck.provider(new ServiceProvider(this, 15));
        vodCatalogStore = DoubleCheck.provider(new ServiceProvider(this, 16));
        vodCatalogDataStore = DoubleCheck.provider(new ServiceProvider(this, 17));
        seriesCatalogStore = DoubleCheck.provider(new ServiceProvider(this, 18));
        seriesDataStore = DoubleCheck.provider(new ServiceProvider(this, 19));
        catalogSource = DoubleCheck.provider(new ServiceProvider(this, 20));
        catalogDataStore = DoubleCheck.provider(new ServiceProvider(this, 21));
        settingsRepository = DoubleCheck.provider(new ServiceProvider(this, 22));
        contentRepository = DoubleCheck.provider(new ServiceProvider(this, 23));
        stateFlowHolder = DoubleCheck.provider(new ServiceProvider(this, 24));
        deviceProvisionService = DoubleCheck.provider(new ServiceProvider(this, 25));
        castManager = DoubleCheck.provider(new ServiceProvider(this, 26));
        imageLoader = DoubleCheck.provider(new ServiceProvider(this, 27));
        screenImageLoader = DoubleCheck.provider(new ServiceProvider(this, 28));
        panelImageLoader = DoubleCheck.provider(new ServiceProvider(this, 29));
        streamHttpClient = DoubleCheck.provider(new ServiceProvider(this, 30));
        timeProvider = DoubleCheck.provider(new ServiceProvider(this, 31));
        subscriber = DoubleCheck.provider(new ServiceProvider(this, 32));
        subscriberDataStore = DoubleCheck.provider(new ServiceProvider(this, 33));
        deviceCapabilityDetector = DoubleCheck.provider(new ServiceProvider(this, 34));
        keyValueCache = DoubleCheck.provider(new ServiceProvider(this, 35));
        keyValueDataStore = DoubleCheck.provider(new ServiceProvider(this, 36));
        macAddressUtil = DoubleCheck.provider(new ServiceProvider(this, 37));
        notifier = DoubleCheck.provider(new ServiceProvider(this, 38));
        playlistApi = DoubleCheck.provider(new ServiceProvider(this, 39));
        database = DoubleCheck.provider(new ServiceProvider(this, 40));
        syncWorker = DoubleCheck.provider(new ServiceProvider(this, 41));
        favoritesLoader = DoubleCheck.provider(new ServiceProvider(this, 42));
        clock = DoubleCheck.provider(new ServiceProvider(this, 43));
        downloadRepository = DoubleCheck.provider(new ServiceProvider(this, 44));
        downloadDataStore = DoubleCheck.provider(new ServiceProvider(this, 45));
        loginStateHolder = DoubleCheck.provider(new ServiceProvider(this, 46));
        connectivity = DoubleCheck.provider(new ServiceProvider(this, 47));
        favoritesRepository = DoubleCheck.provider(new ServiceProvider(this, 48));
        favoritesDataStore = DoubleCheck.provider(new ServiceProvider(this, 49));
        remoteApiHolder = DoubleCheck.provider(new ServiceProvider(this, 50));
        remoteDataStore = DoubleCheck.provider(new ServiceProvider(this, 51));
        serverApiHolder = DoubleCheck.provider(new ServiceProvider(this, 52));
        serverDataStore = DoubleCheck.provider(new ServiceProvider(this, 53));
        panelImageLoaderCached = DoubleCheck.provider(new ServiceProvider(this, 54));
        analyticsApi = DoubleCheck.provider(new ServiceProvider(this, 55));
        favoritesMigrationService = DoubleCheck.provider(new ServiceProvider(this, 56));
        favoritesBackupService = DoubleCheck.provider(new ServiceProvider(this, 57));
        gson = DoubleCheck.provider(new ServiceProvider(this, 58));
        playerSettingsHolder = DoubleCheck.provider(new ServiceProvider(this, 59));
        favoritesMacMigrator = DoubleCheck.provider(new ServiceProvider(this, 60));
        sportsContentRepository = DoubleCheck.provider(new ServiceProvider(this, 61));
        // AuthRepositoryImpl receives the component itself and wraps its reads of
        // channelRepository, contentRepository, accountsStore and brandingRepository in lambdas.
        // brandingRepository is assigned later in this constructor, which works because
        // AuthRepositoryImpl reads it on use and not when it is built.
        authRepository = DoubleCheck.provider(() -> new AuthRepositoryImpl(this));
        // AccountsStore owns a FileDataStore of AccountsState written through
        // AccountsStateSerializer. Because the provider is single, AuthRepositoryImpl and
        // LiveFavoritesRepository work on the same saved accounts and the same active account.
        accountsStore = DoubleCheck.provider(() -> new AccountsStore(new FileDataStore(
                new StorageFactory(ApplicationContextModule_ProvideContextFactory.provideContext(applicationModule), 17),
                AccountsStateSerializer.INSTANCE,
                Collections.singletonList(new StartupAction(EmptyList.INSTANCE, null, 15)),
                new LimitPolicy(10),
                DataStoreScope.INSTANCE)));
        // Built from the application Context alone. AuthRepositoryImpl and
        // AccountsStore.getAccount read the servers and kids styles from it.
        brandingRepository = DoubleCheck.provider(() -> new BrandingRepository(ApplicationContextModule_ProvideContextFactory.provideContext(applicationModule)));
        // The heartbeat manager gets the AnalyticsApi instance from ServiceProvider case 55. The
        // cast assumes that case returns that type.
        heartbeatManager = DoubleCheck.provider(() -> new HeartbeatManager((AnalyticsApi) analyticsApi.get()));
        notificationStore = DoubleCheck.provider(() -> new NotificationStore(ApplicationContextModule_ProvideContextFactory.provideContext(applicationModule)));
        apkStore = DoubleCheck.provider(() -> new ApkStore(ApplicationContextModule_ProvideContextFactory.provideContext(applicationModule)));
        // This repository and featuredContentRepository below both wrap the one instance from
        // ServiceProvider case 23. That instance is also the XtreamContentRepository that
        // AuthRepositoryImpl logs in with.
        sportsRepository = DoubleCheck.provider(
                () -> new SportsRepository((XtreamContentRepository) contentRepository.get()));
        featuredContentRepository = DoubleCheck.provider(
                () -> new FeaturedContentRepository((XtreamContentRepository) contentRepository.get()));
        // LiveFavoritesRepository has its own FileDataStore, written through
        // LiveFavoritesStateSerializer, and also receives the shared AccountsStore instance.
        // Getting this provider therefore builds the AccountsStore too, if that has not happened
        // yet.
        liveFavoritesRepository = DoubleCheck.provider(() -> new LiveFavoritesRepository(new FileDataStore(
                new StorageFactory(ApplicationContextModule_ProvideContextFactory.provideContext(applicationModule), 18),
                LiveFavoritesStateSerializer.INSTANCE,
                Collections.singletonList(new StartupAction(EmptyList.INSTANCE, null, 15)),
                new LimitPolicy(10),
                DataStoreScope.INSTANCE), (AccountsStore) accountsStore.get()));
        playerSettingsStore = DoubleCheck.provider(() -> new PlayerSettingsStore(ApplicationContextModule_ProvideContextFactory.provideContext(applicationModule)));
        // Takes the ChannelRepository from ServiceProvider case 3, the same instance that holds
        // the session and server list for AuthRepositoryImpl.
        tmdbRepository = DoubleCheck.provider(() -> new TmdbRepository((ChannelRepository) channelRepository.get()));
        // SearchRepository's FileDataStore is written through PlaybackHistorySerializer. Its
        // wiring matches the other two stores except for the StorageFactory number, which here is
        // 19.
        searchRepository = DoubleCheck.provider(() -> new SearchRepository(new FileDataStore(
                new StorageFactory(ApplicationContextModule_ProvideContextFactory.provideContext(applicationModule), 19),
                PlaybackHistorySerializer.INSTANCE,
                Collections.singletonList(new StartupAction(EmptyList.INSTANCE, null, 15)),
                new LimitPolicy(10),
                DataStoreScope.INSTANCE)));
        loginReporter = DoubleCheck.provider(() -> new LoginReporter(ApplicationContextModule_ProvideContextFactory.provideContext(applicationModule)));
        // An alias rather than a new provider, so wireGuardManager.get() returns the very object
        // that loginStateHolder.get() returns from ServiceProvider case 46.
        wireGuardManager = loginStateHolder;
    }
}
