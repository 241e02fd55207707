/*
 * Builds one object of the dependency graph per call to get(), with the case chosen by the index
 * fixed at construction; the switch covers 62 cases numbered 0 to 61. Each case pulls its
 * collaborators from fields of the shared AppComponent by calling get() on them, so building one
 * object can cause others to be built, and the Context comes from the component's
 * applicationModule. The cases repeat a few shapes: classes wrapped around a DataStore,
 * FileDataStore setups, Retrofit service interfaces, OkHttp clients and Coil image loaders. This
 * class keeps no cache, so every get() runs the selected case again.
 */
package app.player;

import android.content.Context;
import android.util.Base64;

import androidx.datastore.core.DataStore;

import com.torbevio.cbplayer.core.favorites.FavoritesBackupService;
import com.torbevio.cbplayer.core.favorites.FavoritesMigrationService;
import com.torbevio.cbplayer.core.favorites.FavoritesRepository;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import coil.ComponentRegistry;
import coil.decode.SvgDecoder;
import coil.request.CachePolicy;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Provider that builds the dependency selected by {@code index} from the application component.
 */
public final class ServiceProvider implements Provider {
    /**
     * Supplies the collaborators and the applicationModule that the cases read. A case asks a
     * field for its value by calling get() on it, so whether two cases receive the same instance
     * depends on that field's provider.
     */
    public final AppComponent component;
    /**
     * Chooses the switch case in get(). It never changes, so one provider always builds the same
     * kind of object.
     */
    public final int index;

    /**
     * Neither value is checked here. An index outside 0..61 is accepted at construction and only
     * fails when get() runs.
     */
    public ServiceProvider(AppComponent component, int index) {
        this.component = component;
        this.index = index;
    }

    @Override
    public final Object get() {
        // Cases that end in new or build() return a newly made object on each call, while case 28
        // returns whatever component.panelImageLoader yields. The casts on component fields assume
        // those providers return the named types; any other type fails with ClassCastException at
        // the cast.
        switch (index) {
            case 0:
                // The six fields are resolved in argument order before the constructor runs. Each
                // may build further objects through its own provider, so the first call here can
                // start a chain of construction.
                return new XtreamCatalogSyncManager(
                        (MacVerifier) component.macVerifier.get(),
                        (ChannelRepository) component.channelRepository.get(),
                        (LiveChannelSource) component.liveChannelSource.get(),
                        (VodCatalogStore) component.vodCatalogStore.get(),
                        (SeriesCatalogStore) component.seriesCatalogStore.get(),
                        (CatalogSource) component.catalogSource.get()
                );
            case 1:
                // This is the wrapper-over-DataStore shape, and it repeats in cases 10, 14, 16,
                // 18, 20, 32, 35, 44, 50 and 52. Cases 12 and 48 follow it too but add a second
                // argument.
                return new MacVerifier(
                        (DataStore) component.macDataStore.get()
                );
            // Every FileDataStore case passes five arguments in order: a StorageFactory, a
            // serializer singleton, a one-element list holding a StartupAction over an empty list,
            // a fourth policy argument and DataStoreScope.INSTANCE. The fourth argument is
            // LimitPolicy(10) in every case except 13.
            case 2:
                // The second StorageFactory argument differs per FileDataStore case (4 here, 9,
                // 5, 14, 16, 15, 13, 12, 8, 11, 6, 7 and 10 elsewhere), so each factory is told
                // apart by that number together with its source singleton.
                return new FileDataStore(
                        new StorageFactory(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule), 4),
                        MacVerificationStateSerializer.INSTANCE,
                        Collections.singletonList(new StartupAction(EmptyList.INSTANCE, null, 15)),
                        new LimitPolicy(10),
                        DataStoreScope.INSTANCE
                );
            case 3:
                // MacVerifier is requested again here, as in cases 0, 22, 23, 46 and 60. This case
                // only calls get(), so whether they all share one instance depends on
                // component.macVerifier.
                return new ChannelRepository(
                        ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule),
                        (XtreamServiceFactory) component.serviceFactory.get(),
                        (ApiClient) component.apiClient.get(),
                        (MacVerifier) component.macVerifier.get()
                );
            case 4:
                // Needs no collaborators, so it is built without touching the component.
                return new XtreamServiceFactory();
            case 5:
                // Combines the Retrofit-generated ApiService, the DataStore-backed NetworkClient
                // and LocalCache, and the context, in that constructor order.
                return new ApiClient(
                        (ApiService) component.apiService.get(),
                        (NetworkClient) component.networkClient.get(),
                        (LocalCache) component.localCache.get(),
                        ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule)
                );
            case 6:
                // Retrofit.create returns a generated implementation of the interface. Cases 25,
                // 39 and 55 do the same for other interfaces, and all four are built from whatever
                // component.retrofit returns, so they use its base URL, client and converter.
                return ((Retrofit) component.retrofit.get()).create(ApiService.class);
            case 7: {
                // Every request made through the Retrofit built below is sent by this client.
                OkHttpClient httpClient = (OkHttpClient) component.httpClient.get();
                String baseUrl;
                try {
                    // The base URL normally comes from UrlDecoder. Only a SecurityException leads
                    // to the fallback below, and any other exception propagates out of get().
                    baseUrl = UrlDecoder.INSTANCE.getBaseUrl();
                } catch (SecurityException e) {
                    e.getMessage();
                    // Assigning first keeps baseUrl definitely assigned, even if the decode below
                    // throws and its catch discards the exception.
                    baseUrl = "";
                    // Fall back to the embedded address, XOR-decoded with the shared key
                    try {
                        // Flag 2 is Base64.NO_WRAP, and for decoding it keeps the standard Base64
                        // alphabet.
                        byte[] encoded = Base64.decode("EkvmLrJ3lwwJWvErsyTMWldc+juiJpVTH1H2N68qlk8VXPMy7g==", 2);
                        // The output has the same length as the input because the XOR works byte
                        // by byte.
                        byte[] decoded = new byte[encoded.length];
                        int length = encoded.length;
                        for (int i = 0; i < length; i++) {
                            // The key index wraps every 8 bytes: input byte 0 uses key byte 0,
                            // byte 8 uses key byte 0 again and byte 9 uses key byte 1. If XOR_KEY
                            // held fewer than 8 bytes this indexing would throw, and the empty
                            // catch below would swallow it. The cast brings the int result of the
                            // XOR back to a byte.
                            decoded[i] = (byte) (encoded[i] ^ Lists.XOR_KEY[i % 8]);
                        }
                        Charset charset = CharsetHolder.DEFAULT;
                        baseUrl = new String(decoded, charset);
                    } catch (Exception ignored) {
                    }
                }
                // GsonConverterFactory.create() with no argument uses a default Gson, not the
                // lenient one built in case 58.
                return new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(httpClient)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
            case 8: {
                // The HttpLoggingInterceptor from component.cacheInterceptor is appended after the
                // three custom interceptors.
                HttpLoggingInterceptor cacheInterceptor = (HttpLoggingInterceptor) component.cacheInterceptor.get();
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // A new Dispatcher gives this client its own request queue and concurrency limits,
                // separate from those of the client built in case 30.
                builder.dispatcher(new Dispatcher());
                // interceptors() returns the builder's live list, so adding to it registers
                // application interceptors. OkHttp runs them in insertion order, with the first
                // outermost: LoggingInterceptor sees a request before HeaderInterceptor(3) changes
                // it, and the HTTP logger appended last sees it after. Reordering these lines
                // changes what each one sees.
                List<Interceptor> interceptors = builder.interceptors();
                interceptors.add(new LoggingInterceptor());
                interceptors.add(new RetryInterceptor());
                interceptors.add(new HeaderInterceptor(3));
                interceptors.add(cacheInterceptor);
                TimeUnit unit = TimeUnit.SECONDS;
                // All three timeouts are 30 seconds, the same as in case 30. A connect, or a read
                // or write that stalls, fails the call once 30 s pass without progress.
                builder.connectTimeout(30L, unit);
                builder.readTimeout(30L, unit);
                builder.writeTimeout(30L, unit);
                return builder.build();
            }
            case 9: {
                HttpLoggingInterceptor cacheInterceptor = new HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT);
                // BASIC logs only the request and response lines, not headers or bodies, through
                // OkHttp's default logger.
                cacheInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
                return cacheInterceptor;
            }
            case 10:
                return new NetworkClient(
                        (DataStore) component.networkDataStore.get()
                );
            case 11:
                return new FileDataStore(
                        new StorageFactory(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule), 9),
                        NetworkClientStateSerializer.INSTANCE,
                        Collections.singletonList(new StartupAction(EmptyList.INSTANCE, null, 15)),
                        new LimitPolicy(10),
                        DataStoreScope.INSTANCE
                );
            case 12:
                // Unlike the plain wrapper cases, LocalCache also receives the context, passed
                // after the DataStore.
                return new LocalCache(
                        (DataStore) component.localDataStore.get(),
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule)
                );
            case 13: {
                // The context is fetched once because both the StorageFactory and the
                // FreshStoreValue in this case need it.
                Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule);
                // Unlike the other factory cases, this one uses a FreshValueOnCorruption built over a
                // context predicate instead of LimitPolicy(10).
                return new FileDataStore(
                        new StorageFactory(context, 5),
                        LocalCacheStateSerializer.INSTANCE,
                        Collections.singletonList(new StartupAction(EmptyList.INSTANCE, null, 15)),
                        new FreshValueOnCorruption(new FreshStoreValue(context, 3), 23),
                        DataStoreScope.INSTANCE
                );
            }
            case 14:
                return new LiveChannelSource(
                        (DataStore) component.channelDataStore.get()
                );
            case 15:
                return new FileDataStore(
                        new StorageFactory(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule), 14),
                        LiveCatalogSerializer.INSTANCE,
                        Collections.singletonList(new StartupAction(EmptyList.INSTANCE, null, 15)),
                        new LimitPolicy(10),
                        DataStoreScope.INSTANCE
                );
            case 16:
                return new VodCatalogStore(
                        (DataStore) component.vodCatalogDataStore.get()
                );
            case 17:
                return new FileDataStore(
                        new StorageFactory(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule), 16),
                        XtreamVodCatalogSerializer.INSTANCE,
                        Collections.singletonList(new StartupAction(EmptyList.INSTANCE, null, 15)),
                        new LimitPolicy(10),
                        DataStoreScope.INSTANCE
                );
            case 18:
                return new SeriesCatalogStore(
                        (DataStore) component.seriesDataStore.get()
                );
            case 19:
                return new FileDataStore(
                        new StorageFactory(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule), 15),
                        SeriesCatalogStateSerializer.INSTANCE,
                        Collections.singletonList(new StartupAction(EmptyList.INSTANCE, null, 15)),
                        new LimitPolicy(10),
                        DataStoreScope.INSTANCE
                );
            case 20:
                return new CatalogSource(
                        (DataStore) component.catalogDataStore.get()
                );
            case 21:
                return new FileDataStore(
                        new StorageFactory(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule), 13),
                        XtreamCatalogMetaStateSerializer.INSTANCE,
                        Collections.singletonList(new StartupAction(EmptyList.INSTANCE, null, 15)),
                        new LimitPolicy(10),
                        DataStoreScope.INSTANCE
                );
            case 22:
                // ApiClient, MacVerifier and CatalogSource are also requested by other cases.
                // Whether those consumers share state through them depends on how the component's
                // providers hand out instances.
                return new SettingsRepository(
                        (ApiClient) component.apiClient.get(),
                        (XtreamContentRepository) component.contentRepository.get(),
                        (MacVerifier) component.macVerifier.get(),
                        (CatalogSource) component.catalogSource.get(),
                        (Subscriber) component.subscriber.get(),
                        (DeviceCapabilityDetector) component.deviceCapabilityDetector.get()
                );
            case 23:
                // panelImageLoaderCached, cast to Coil's ImageLoader, is a different field from
                // the panelImageLoader that case 28 returns. The fully qualified name separates
                // Coil's loader from the app's own ImageLoader class used in cases 24 and 27.
                return new XtreamContentRepository(
                        (ChannelRepository) component.channelRepository.get(),
                        (AuthRepository) component.authRepository.get(),
                        (MacVerifier) component.macVerifier.get(),
                        (LiveChannelSource) component.liveChannelSource.get(),
                        (VodCatalogStore) component.vodCatalogStore.get(),
                        (SeriesCatalogStore) component.seriesCatalogStore.get(),
                        (CatalogSource) component.catalogSource.get(),
                        (coil.ImageLoader) component.panelImageLoaderCached.get(),
                        (TimeProvider) component.timeProvider.get(),
                        ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule)
                );
            case 24: {
                // The dependencies are resolved in this fixed order before StateFlowHolder is
                // constructed, so any work their providers do happens in this sequence.
                ApiClient apiClient = (ApiClient) component.apiClient.get();
                MacVerifier macVerifier = (MacVerifier) component.macVerifier.get();
                NetworkClient networkClient = (NetworkClient) component.networkClient.get();
                DeviceProvisionService deviceProvisionService = (DeviceProvisionService) component.deviceProvisionService.get();
                CastManager castManager = (CastManager) component.castManager.get();
                // This is the app's own ImageLoader, the type that case 27 constructs, not
                // coil.ImageLoader.
                ImageLoader imageLoader = (ImageLoader) component.imageLoader.get();
                return new StateFlowHolder(
                        apiClient,
                        macVerifier,
                        deviceProvisionService,
                        castManager,
                        imageLoader
                );
            }
            case 25:
                return ((Retrofit) component.retrofit.get()).create(DeviceProvisionService.class);
            case 26:
                // CastManager gets the context and the same ApiClient type that cases 22 and 24
                // use.
                return new CastManager(
                        ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule),
                        (ApiClient) component.apiClient.get()
                );
            case 27:
                return new ImageLoader(
                        ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule)
                );
            case 28:
                // Case 28 builds nothing itself. It forwards to component.panelImageLoader, so its
                // result and lifetime are whatever that provider gives.
                return (coil.ImageLoader) component.panelImageLoader.get();
            case 29: {
                // Builds a Coil loader over the streamHttpClient with SVG decoding and a
                // memory-only cache. Case 54 repeats these steps and differs only in its cache
                // setup.
                Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule);
                OkHttpClient httpClient = (OkHttpClient) component.streamHttpClient.get();
                coil.ImageLoader.Builder builder = new coil.ImageLoader.Builder(context);
                builder.okHttpClient(httpClient);
                // This list holds only the SVG decoder factory and fills the fifth
                // ComponentRegistry slot, which is Coil's decoder factory list. The first four
                // slots (interceptors, mappers, keyers and fetcher factories) are passed empty
                // lists.
                ArrayList loggers = new ArrayList<>();
                loggers.add(new SvgDecoder.Factory());
                builder.components(new ComponentRegistry(
                        Lists.immutable(new ArrayList<>()),
                        Lists.immutable(new ArrayList<>()),
                        Lists.immutable(new ArrayList<>()),
                        Lists.immutable(new ArrayList<>()),
                        Lists.immutable(loggers)
                ));
                // The StorageFactory is cast to Function0 because this memoryCache overload takes
                // an initializer function rather than a ready cache object.
                builder.memoryCache((Function0) new StorageFactory(context, 0));
                // DISABLED stops this loader from reading or writing disk cache entries, so images
                // are kept in memory only.
                builder.diskCachePolicy(CachePolicy.DISABLED);
                // With this set to false, caching ignores the HTTP cache headers sent by the image
                // server.
                builder.respectCacheHeaders(false);
                builder.crossfade(100);
                // The builder keeps the value from its last crossfade call, so images fade in over
                // 300 ms.
                builder.crossfade(300);
                return builder.build();
            }
            case 30: {
                // This client has its own Dispatcher and 30-second timeouts but no interceptors,
                // so its requests skip the logging, retry and header interceptors set up in case
                // 8.
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.dispatcher(new Dispatcher());
                TimeUnit unit = TimeUnit.SECONDS;
                builder.connectTimeout(30L, unit);
                builder.readTimeout(30L, unit);
                builder.writeTimeout(30L, unit);
                return builder.build();
            }
            case 31:
                return new TimeProvider();
            case 32:
                return new Subscriber(
                        (DataStore) component.subscriberDataStore.get()
                );
            case 33:
                return new FileDataStore(
                        new StorageFactory(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule), 12),
                        SubscriberStateSerializer.INSTANCE,
                        Collections.singletonList(new StartupAction(EmptyList.INSTANCE, null, 15)),
                        new LimitPolicy(10),
                        DataStoreScope.INSTANCE
                );
            case 34: {
                Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule);
                KeyValueCache keyValueCache = (KeyValueCache) component.keyValueCache.get();
                // DeviceCapabilityDetector is constructed from the context alone.
                return new DeviceCapabilityDetector(context);
            }
            case 35:
                return new KeyValueCache(
                        (DataStore) component.keyValueDataStore.get()
                );
            case 36:
                return new FileDataStore(
                        new StorageFactory(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule), 8),
                        KeyValueCacheStateSerializer.INSTANCE,
                        Collections.singletonList(new StartupAction(EmptyList.INSTANCE, null, 15)),
                        new LimitPolicy(10),
                        DataStoreScope.INSTANCE
                );
            case 37:
                return new MacAddressUtil(
                        ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule)
                );
            case 38:
                return new Notifier(
                        ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule),
                        (PlaylistApi) component.playlistApi.get()
                );
            case 39:
                // PlaylistApi is generated from component.retrofit, like ApiService in case 6.
                return ((Retrofit) component.retrofit.get()).create(PlaylistApi.class);
            case 40:
                return new Database(
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule)
                );
            case 41:
                // SyncWorker needs a FavoritesLoader, so resolving it can build the type made in
                // case 42. That type in turn needs the same DeviceProvisionService and
                // MacAddressUtil fields.
                return new SyncWorker(
                        (DeviceProvisionService) component.deviceProvisionService.get(),
                        (MacAddressUtil) component.macAddressUtil.get(),
                        (FavoritesLoader) component.favoritesLoader.get()
                );
            case 42:
                return new FavoritesLoader(
                        (DeviceProvisionService) component.deviceProvisionService.get(),
                        (MacAddressUtil) component.macAddressUtil.get(),
                        (Database) component.database.get()
                );
            case 43:
                ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule);
                return new Clock();
            case 44:
                return new DownloadRepository((DataStore) component.downloadDataStore.get());
            case 45:
                return new FileDataStore(
                        new StorageFactory(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule), 11),
                        PlayerSettingsStateSerializer.INSTANCE,
                        Collections.singletonList(new StartupAction(EmptyList.INSTANCE, null, 15)),
                        new LimitPolicy(10),
                        DataStoreScope.INSTANCE
                );
            case 46:
                // This is the only case that passes the Application object from provideApplication
                // instead of a plain Context.
                return new WireGuardManager(
                        ApplicationContextModule_ProvideApplicationFactory.provideApplication(component.applicationModule),
                        (MacAddressUtil) component.macAddressUtil.get(),
                        (MacVerifier) component.macVerifier.get()
                );
            case 47:
                return new Connectivity(
                        ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule)
                );
            case 48:
                // FavoritesRepository gets a DataStore plus the RemoteApiHolder, the type that
                // case 50 builds over its own DataStore.
                return new FavoritesRepository(
                        (DataStore) component.favoritesDataStore.get(),
                        (RemoteApiHolder) component.remoteApiHolder.get()
                );
            case 49:
                return new FileDataStore(
                        new StorageFactory(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule), 6),
                        FavoritesStateSerializer.INSTANCE,
                        Collections.singletonList(new StartupAction(EmptyList.INSTANCE, null, 15)),
                        new LimitPolicy(10),
                        DataStoreScope.INSTANCE
                );
            case 50:
                return new RemoteApiHolder(
                        (DataStore) component.remoteDataStore.get()
                );
            case 51:
                return new FileDataStore(
                        new StorageFactory(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule), 7),
                        RemoteApiStateSerializer.INSTANCE,
                        Collections.singletonList(new StartupAction(EmptyList.INSTANCE, null, 15)),
                        new LimitPolicy(10),
                        DataStoreScope.INSTANCE
                );
            case 52:
                return new ServerApiHolder(
                        (DataStore) component.serverDataStore.get()
                );
            case 53:
                return new FileDataStore(
                        new StorageFactory(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule), 10),
                        ServerApiStateSerializer.INSTANCE,
                        Collections.singletonList(new StartupAction(EmptyList.INSTANCE, null, 15)),
                        new LimitPolicy(10),
                        DataStoreScope.INSTANCE
                );
            case 54: {
                // Same steps as case 29, except the memory and disk caches both come from
                // StorageFactory initializers (1 and 2) instead of a disabled disk cache policy,
                // so this loader can keep images on disk.
                Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule);
                OkHttpClient httpClient = (OkHttpClient) component.streamHttpClient.get();
                coil.ImageLoader.Builder builder = new coil.ImageLoader.Builder(context);
                builder.okHttpClient(httpClient);
                ArrayList loggers = new ArrayList<>();
                loggers.add(new SvgDecoder.Factory());
                builder.components(new ComponentRegistry(
                        Lists.immutable(new ArrayList<>()),
                        Lists.immutable(new ArrayList<>()),
                        Lists.immutable(new ArrayList<>()),
                        Lists.immutable(new ArrayList<>()),
                        Lists.immutable(loggers)
                ));
                builder.memoryCache((Function0) new StorageFactory(context, 1));
                builder.diskCache((Function0) new StorageFactory(context, 2));
                builder.respectCacheHeaders(false);
                builder.crossfade(100);
                builder.crossfade(300);
                return builder.build();
            }
            case 55:
                return ((Retrofit) component.retrofit.get()).create(AnalyticsApi.class);
            case 56:
                // FavoritesMigrationService depends on FavoritesBackupService, the type built in
                // case 57, which needs the same repository, RemoteApiHolder and content repository
                // plus Gson.
                return new FavoritesMigrationService(
                        (FavoritesRepository) component.favoritesRepository.get(),
                        (RemoteApiHolder) component.remoteApiHolder.get(),
                        (XtreamContentRepository) component.contentRepository.get(),
                        (FavoritesBackupService) component.favoritesBackupService.get()
                );
            case 57:
                return new FavoritesBackupService(
                        (FavoritesRepository) component.favoritesRepository.get(),
                        (RemoteApiHolder) component.remoteApiHolder.get(),
                        (XtreamContentRepository) component.contentRepository.get(),
                        (Gson) component.gson.get()
                );
            case 58:
                // setLenient lets this Gson accept malformed JSON, such as unquoted names or
                // single-quoted strings. Cases 57 and 60 read their Gson from component.gson,
                // while the Retrofit in case 7 makes its own default Gson.
                return new GsonBuilder()
                        .setLenient()
                        .create();
            case 59:
                return new PlayerSettingsHolder(
                        ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule)
                );
            case 60:
                // FavoritesMacMigrator takes six collaborators, including both the RemoteApiHolder
                // and ServerApiHolder wrappers and MacVerifier.
                return new FavoritesMacMigrator(
                        (MacAddressUtil) component.macAddressUtil.get(),
                        (Gson) component.gson.get(),
                        (FavoritesRepository) component.favoritesRepository.get(),
                        (RemoteApiHolder) component.remoteApiHolder.get(),
                        (ServerApiHolder) component.serverApiHolder.get(),
                        (MacVerifier) component.macVerifier.get()
                );
            case 61:
                return new SportsContentRepository();
            default:
                // Any index other than 0 through 61 ends up here. For example, index 62 throws
                // AssertionError(62), whose message is the index.
                throw new AssertionError(index);
        }
    }
}
