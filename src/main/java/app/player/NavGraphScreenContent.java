/*
 * Renders one of two navigation destinations, chosen by screenIndex: 0 shows movies and any other
 * value shows series. Both paths follow the same order. They remember the back-stack entry once
 * per controller, get the dashboard ViewModel and launch its guard effect, then get the screen's
 * ViewModel and collect its UI state. Next they keep the shared query state in step with that
 * state, and finally draw the screen with navigation callbacks. The MutableState fields come from
 * the caller, so writes here, such as the picked item, are visible to whoever owns them.
 */
package app.player;

import android.content.Context;

import androidx.compose.animation.AnimatedContentScope;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavHostController;

import com.torbevio.cbplayer.feature.dashboard.DashboardViewModel;
import com.torbevio.cbplayer.feature.movies.MoviesViewModel;
import com.torbevio.cbplayer.feature.series.SeriesViewModel;
import com.torbevio.cbplayer.CBPlayerApplication;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function4;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.StateFlow;

/** Composable content for the movies and series destinations of the navigation graph. */
public final class NavGraphScreenContent extends Lambda implements Function4 {
   /**
    * 0 selects the movies branch, and every other value selects series.
    */
   public final int screenIndex;
   /**
    * Serves both as the source of the current back-stack entry, which owns the ViewModels, and as
    * the navigator.
    */
   public final NavHostController storeOwner;
   /**
    * Search text shared with the caller: QuerySyncEffect writes it and the screen reads it.
    */
   public final MutableState queryState;
   public final MutableState sortState;
   public final MutableState filterState;
   public final MutableState pageState;
   /**
    * Receives the movie or episode picked on screen before navigation.
    */
   public final MutableState selectedState;
   public final Context context;

   /**
    * Arity 4 matches invoke's scope, back-stack entry, composer and change-flags arguments.
    */
   public NavGraphScreenContent(final NavHostController storeOwner, final MutableState queryState, final MutableState sortState, final MutableState filterState, final MutableState pageState, final MutableState selectedState, final Context context, final int screenIndex) {
      super(4);
      this.screenIndex = screenIndex;
      this.storeOwner = storeOwner;
      this.queryState = queryState;
      this.sortState = sortState;
      this.filterState = filterState;
      this.pageState = pageState;
      this.selectedState = selectedState;
      this.context = context;
   }

   @Override
   public final Object invoke(final Object scopeArg, final Object entryArg, final Object composerArg, final Object changedArg) {
      switch (this.screenIndex) {
         case 0: {
            AnimatedContentScope scope = (AnimatedContentScope)scopeArg;
            NavBackStackEntry entry = (NavBackStackEntry)entryArg;
            Composer composer = (Composer)composerArg;
            int changed = ((Number)changedArg).intValue();
            // Tracing calls run only while a composition trace is recording, and each start pairs
            // with an end.
            if (ComposerKt.isTraceInProgress()) {
               ComposerKt.traceEventStart(54389080, changed, -1, "com.torbevio.cbplayer.navigation.CBPlayerNavGraph.<anonymous>.<anonymous> (CBPlayerNavGraph.kt:779)");
            }

            // Every start group here has a matching end, and the keys must stay stable so Compose
            // can match remembered slots between recompositions.
            composer.startReplaceableGroup(-321976394);
            NavHostController controller = this.storeOwner;
            boolean ownerChanged = composer.changed(controller);
            Object remembered = composer.rememberedValue();
            // The entry is read once and re-read only when a different controller is passed, so
            // recompositions keep using the entry that was current at first composition.
            if (ownerChanged || remembered == Composer.Companion.getEmpty()) {
               remembered = controller.getCurrentBackStackEntry();
               composer.updateRememberedValue(remembered);
            }

            NavBackStackEntry owner = (NavBackStackEntry)remembered;
            composer.endReplaceableGroup();
            composer.startReplaceableGroup(1890788296);
            ViewModelProvider.Factory factory = ViewModelFactories.createFactory(owner, composer);
            composer.startReplaceableGroup(1729797275);
            // Without an entry, the lookup falls back to empty creation extras.
            CreationExtras extras = owner != null ? owner.getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
            // The dashboard ViewModel comes from the entry's ViewModelStore, so repeated
            // compositions get the same instance.
            ViewModel dashboard = ViewModelLoader.load(DashboardViewModel.class, owner, factory, extras, composer);
            composer.endReplaceableGroup();
            composer.endReplaceableGroup();
            DashboardViewModel dashboardViewModel = (DashboardViewModel)dashboard;
            // The guard is handed the controller's popBackStack as a callback, with variant 0 here
            // and 1 in the series branch.
            DashboardGuardCoroutine guard = new DashboardGuardCoroutine(dashboardViewModel, controller::popBackStack, null, 0);
            Unit unit = Unit.INSTANCE;
            // Keyed on Unit, this effect starts when the content enters composition and isn't
            // restarted by recomposition.
            EffectsKt.LaunchedEffect(unit, guard, composer, 70);
            composer.startReplaceableGroup(1890788296);
            ViewModelProvider.Factory moviesFactory = ViewModelFactories.createFactory(owner, composer);
            composer.startReplaceableGroup(1729797275);
            // Movies use the same entry with a fresh factory lookup, so the dashboard and movies
            // ViewModels share one store.
            ViewModel movies = ViewModelLoader.load(MoviesViewModel.class, owner, moviesFactory, owner.getDefaultViewModelCreationExtras(), composer);
            composer.endReplaceableGroup();
            composer.endReplaceableGroup();
            MoviesViewModel moviesViewModel = (MoviesViewModel)movies;
            // Collecting yields a State that recomposes this content whenever the movies UI state
            // flow emits.
            State uiState = StateFlows.collectAsState(moviesViewModel.getUiState(), composer);
            // The selection key is read here so it can key the sync effect below.
            String selectionKey = ((MoviesUiState)uiState.getValue()).selectionKey;
            composer.startReplaceableGroup(-321954856);
            boolean stateChanged = composer.changed(uiState);
            Object effect = composer.rememberedValue();
            MutableState query = this.queryState;
            // The sync coroutine is rebuilt only when the State object itself changes, not on
            // every emission.
            if (stateChanged || effect == Composer.Companion.getEmpty()) {
               effect = new QuerySyncEffect(uiState, query, null, 0);
               composer.updateRememberedValue(effect);
            }

            Function2 syncEffect = (Function2)effect;
            composer.endReplaceableGroup();
            // Each new selectionKey cancels the running effect and launches it again, copying the
            // current search query.
            EffectsKt.LaunchedEffect(selectionKey, syncEffect, composer, 64);
            // Reading query here subscribes this composition to it, so a synced query redraws the
            // screen.
            String queryValue = (String)query.getValue();
            NavHostController navigation = this.storeOwner;
            // Variants 1 and 2 serve the movies screen and 3 and 4 the series screen; the numbers
            // go straight to NavigationLambda.
            NavigationLambda backAction = new NavigationLambda(navigation, 1);
            // The handler opens movie details on a pick, and the third callback fills the
            // onSecurityBlocked position.
            Screens.moviesScreen(backAction, new ScreenActionHandler(moviesViewModel, navigation, uiState, this.sortState, this.filterState, this.pageState, this.selectedState, this.context, 0), new NavigationLambda(navigation, 2), queryValue, moviesViewModel, composer, 32768);
            if (ComposerKt.isTraceInProgress()) {
               ComposerKt.traceEventEnd();
            }

            return unit;
         }
         // Series mirrors the movies path and differs only in ViewModel class, UI state type, the
         // guard, sync and handler variants, and the screen drawn.
         default: {
            AnimatedContentScope scope = (AnimatedContentScope)scopeArg;
            NavBackStackEntry entry = (NavBackStackEntry)entryArg;
            Composer composer = (Composer)composerArg;
            int changed = ((Number)changedArg).intValue();
            if (ComposerKt.isTraceInProgress()) {
               ComposerKt.traceEventStart(-353634535, changed, -1, "com.torbevio.cbplayer.navigation.CBPlayerNavGraph.<anonymous>.<anonymous> (CBPlayerNavGraph.kt:866)");
            }

            composer.startReplaceableGroup(-321824554);
            NavHostController controller = this.storeOwner;
            boolean ownerChanged = composer.changed(controller);
            Object remembered = composer.rememberedValue();
            if (ownerChanged || remembered == Composer.Companion.getEmpty()) {
               remembered = controller.getCurrentBackStackEntry();
               composer.updateRememberedValue(remembered);
            }

            NavBackStackEntry owner = (NavBackStackEntry)remembered;
            composer.endReplaceableGroup();
            composer.startReplaceableGroup(1890788296);
            ViewModelProvider.Factory factory = ViewModelFactories.createFactory(owner, composer);
            composer.startReplaceableGroup(1729797275);
            CreationExtras extras = owner != null ? owner.getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
            ViewModel dashboard = ViewModelLoader.load(DashboardViewModel.class, owner, factory, extras, composer);
            composer.endReplaceableGroup();
            composer.endReplaceableGroup();
            DashboardViewModel dashboardViewModel = (DashboardViewModel)dashboard;
            DashboardGuardCoroutine guard = new DashboardGuardCoroutine(dashboardViewModel, controller::popBackStack, null, 1);
            Unit unit = Unit.INSTANCE;
            EffectsKt.LaunchedEffect(unit, guard, composer, 70);
            composer.startReplaceableGroup(1890788296);
            ViewModelProvider.Factory seriesFactory = ViewModelFactories.createFactory(owner, composer);
            composer.startReplaceableGroup(1729797275);
            ViewModel series = ViewModelLoader.load(SeriesViewModel.class, owner, seriesFactory, owner.getDefaultViewModelCreationExtras(), composer);
            composer.endReplaceableGroup();
            composer.endReplaceableGroup();
            SeriesViewModel seriesViewModel = (SeriesViewModel)series;
            State uiState = StateFlows.collectAsState(seriesViewModel.getUiState(), composer);
            String selectionKey = ((SeriesUiState)uiState.getValue()).selectionKey;
            composer.startReplaceableGroup(-321803016);
            boolean stateChanged = composer.changed(uiState);
            Object effect = composer.rememberedValue();
            MutableState query = this.queryState;
            if (stateChanged || effect == Composer.Companion.getEmpty()) {
               effect = new QuerySyncEffect(uiState, query, null, 1);
               composer.updateRememberedValue(effect);
            }

            Function2 syncEffect = (Function2)effect;
            composer.endReplaceableGroup();
            EffectsKt.LaunchedEffect(selectionKey, syncEffect, composer, 64);
            String queryValue = (String)query.getValue();
            NavHostController navigation = this.storeOwner;
            NavigationLambda backAction = new NavigationLambda(navigation, 3);
            // Here the handler is a two-argument function that takes the series and the episode.
            Screens.seriesScreen(backAction, new ScreenActionHandler(seriesViewModel, navigation, uiState, this.sortState, this.filterState, this.pageState, this.selectedState, this.context, 1), new NavigationLambda(navigation, 4), queryValue, null, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
               ComposerKt.traceEventEnd();
            }

            return unit;
         }
      }
   }

   /** The app's ViewModel factory (the component's), for the entry the destination shows. */
   static final class ViewModelFactories {
      /**
       * Reads LocalContext during composition and ignores the entry. The application object must
       * be CBPlayerApplication, or the cast throws ClassCastException.
       */
      static ViewModelProvider.Factory createFactory(NavBackStackEntry owner, Composer composer) {
         Context context = (Context)composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
         return ((CBPlayerApplication)context.getApplicationContext()).getViewModelFactory();
      }
   }

   /** The entry's ViewModel of the given class, made by the factory on first use (Compose's viewModel()). */
   static final class ViewModelLoader {
      static ViewModel load(Class modelClass, NavBackStackEntry owner, ViewModelProvider.Factory factory, CreationExtras extras, Composer composer) {
         // ViewModelProvider returns the instance already in the entry's store for this class, or
         // creates one with the factory and extras, so repeated calls get the same object. The
         // owner must be non-null here.
         return ViewModelProvider.Companion.create(owner.getViewModelStore(), factory, extras).get(JvmClassMappingKt.getKotlinClass(modelClass));
      }
   }

   static final class StateFlows {
      static State collectAsState(StateFlow flow, Composer composer) {
         // Starts from the flow's current value and follows its emissions in the empty coroutine
         // context.
         return SnapshotStateKt.collectAsState(flow, EmptyCoroutineContext.INSTANCE, composer, 8, 0);
      }
   }

   /** The movies and series screens (variant of NavGraphParts). */
   static final class Screens {
      /**
       * Forwards every callback, the query and the ViewModel to NavGraphParts.moviesScreen,
       * passing 0 as its change flags.
       */
      static void moviesScreen(Function0 onBack, Function1 onOpenMovie, Function0 onSecurityBlocked, String query, MoviesViewModel viewModel, Composer composer, int changed) {
         NavGraphParts.moviesScreen(onBack, onOpenMovie, onSecurityBlocked, query, viewModel, composer, 0);
      }

      /**
       * Forwards to NavGraphParts.seriesScreen in the same way, also passing 0.
       */
      static void seriesScreen(Function0 onBack, Function2 onOpenEpisode, Function0 onSecurityBlocked, String query, SeriesViewModel viewModel, Composer composer, int changed) {
         NavGraphParts.seriesScreen(onBack, onOpenEpisode, onSecurityBlocked, query, viewModel, composer, 0);
      }
   }

   /** Variant 0 copies the movie screen's search query into the shared query state, any other the series screen's. */
   static final class QuerySyncEffect extends CoroutineLambdaBase implements Function2 {
      private final State uiState;
      private final MutableState query;
      private final int variant;

      /**
       * Arity 2 fits LaunchedEffect's block of scope and continuation.
       */
      QuerySyncEffect(State uiState, MutableState query, Continuation completion, int variant) {
         super(2, completion);
         this.uiState = uiState;
         this.query = query;
         this.variant = variant;
      }

      @Override
      public Continuation create(Object value, Continuation completion) {
         // Each launch gets a fresh copy bound to its own completion, carrying the same state,
         // query and variant.
         return new QuerySyncEffect(this.uiState, this.query, completion, this.variant);
      }

      @Override
      public Object invoke(Object scope, Object completion) {
         // The scope is only cast, and the copy finishes in a single invokeSuspend call because
         // nothing in it suspends.
         return ((QuerySyncEffect)create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
      }

      @Override
      public Object invokeSuspend(Object result) {
         // A failed result is rethrown before any state is touched.
         ResultKt.throwOnFailure(result);
         Object state = this.uiState.getValue();
         // The State is read when the effect runs, so the query copied is the latest one rather
         // than the one at creation.
         this.query.setValue(this.variant == 0 ? ((MoviesUiState)state).searchQuery : ((SeriesUiState)state).searchQuery);
         return Unit.INSTANCE;
      }
   }

   /**
    * What a pick on the screen does. Variant 0 (movies, one argument): the movie is kept as selected and
    * its details open. Any other (series, the series and an episode): the episode is kept as selected
    * and its selection opens.
    */
   static final class ScreenActionHandler extends Lambda implements Function1, Function2 {
      private final ViewModel viewModel;
      private final NavHostController navigator;
      private final State uiState;
      private final MutableState sortState;
      private final MutableState filterState;
      private final MutableState pageState;
      private final MutableState selectedState;
      private final Context context;
      private final int variant;

      ScreenActionHandler(ViewModel viewModel, NavHostController navigator, State uiState, MutableState sortState, MutableState filterState, MutableState pageState, MutableState selectedState, Context context, int variant) {
         // The arity tells Kotlin callers which invoke applies: 1 for movies, 2 for series.
         super(variant == 0 ? 1 : 2);
         this.viewModel = viewModel;
         this.navigator = navigator;
         this.uiState = uiState;
         this.sortState = sortState;
         this.filterState = filterState;
         this.pageState = pageState;
         this.selectedState = selectedState;
         this.context = context;
         this.variant = variant;
      }

      @Override
      public Object invoke(Object movie) {
         // The pick goes into the shared selection state first, and then the route is built from
         // its stream id, so stream id 42 gives movie_details/42.
         this.selectedState.setValue(movie);
         this.navigator.navigate("movie_details/" + ((MovieItem)movie).getStreamId());
         return Unit.INSTANCE;
      }

      @Override
      public Object invoke(Object series, Object episode) {
         // Only the episode is stored as selected. Series 7 with episode 3 gives
         // episode_selection?seriesId=7&episodeId=3.
         this.selectedState.setValue(episode);
         this.navigator.navigate("episode_selection?seriesId=" + ((SeriesItem)series).seriesId() + "&episodeId=" + ((SeriesStream)episode).getId());
         return Unit.INSTANCE;
      }
   }
}
