package app.player;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.torbevio.cbplayer.feature.dashboard.DashboardViewModel;
import com.torbevio.cbplayer.feature.movies.MoviesViewModel;
import com.torbevio.cbplayer.feature.series.SeriesViewModel;

/** Composable content for the movies and series destinations of the navigation graph. */
public final class NavGraphScreenContent extends ChannelRequest implements FourArgFunction {
   /**
    * Index 0 builds the movies destination and any other index builds series. Both share the
    * query, sort, filter, page and selection states.
    */
   public final int screenIndex;
   public final NavigationController storeOwner;
   public final MutableState queryState;
   public final MutableState sortState;
   public final MutableState filterState;
   public final MutableState pageState;
   public final MutableState selectedState;
   public final Context context;

   public NavGraphScreenContent(final NavigationController storeOwner, final MutableState queryState, final MutableState sortState, final MutableState filterState, final MutableState pageState, final MutableState selectedState, final Context context, final int screenIndex) {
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
            AnimatedScope scope = (AnimatedScope)scopeArg;
            BackStackEntry entry = (BackStackEntry)entryArg;
            Composer composer = (Composer)composerArg;
            int changed = ((Number)changedArg).intValue();
            if (ComposerKt.isTraceInProgress()) {
               ComposerKt.traceEventStart(54389080, changed, -1, "com.torbevio.cbplayer.navigation.CBPlayerNavGraph.<anonymous>.<anonymous> (CBPlayerNavGraph.kt:779)");
            }

            // The back stack entry is remembered and read again only when the controller instance
            // changes.
            composer.startReplaceableGroup(-321976394);
            NavigationController controller = this.storeOwner;
            boolean ownerChanged = composer.changed(controller);
            Object remembered = composer.rememberedValue();
            if (ownerChanged || remembered == Composer.Companion.getEmpty()) {
               remembered = controller.currentEntry();
               composer.updateRememberedValue(remembered);
            }

            BackStackEntry owner = (BackStackEntry)remembered;
            composer.endReplaceableGroup();
            composer.startReplaceableGroup(1890788296);
            ViewModelFactory factory = Lists.createFactory(owner, composer);
            composer.startReplaceableGroup(1729797275);
            // With no entry, empty extras are used here. The later feature view model load reads
            // the entry's extras directly.
            ViewModelExtras extras = owner != null ? owner.getDefaultViewModelCreationExtras() : EmptyViewModelExtras.INSTANCE;
            BaseViewModel dashboard = ViewModelLoader.load(DashboardViewModel.class, owner, factory, extras, composer);
            composer.endReplaceableGroup();
            composer.endReplaceableGroup();
            DashboardViewModel dashboardViewModel = (DashboardViewModel)dashboard;
            DashboardGuardCoroutine guard = new DashboardGuardCoroutine(dashboardViewModel, controller, null, 0);
            UnitResult unit = UnitResult.INSTANCE;
            // The Unit key starts the dashboard guard once for each time this content enters
            // composition.
            EffectsKt.LaunchedEffect(unit, guard, composer, 70);
            composer.startReplaceableGroup(1890788296);
            ViewModelFactory moviesFactory = Lists.createFactory(owner, composer);
            composer.startReplaceableGroup(1729797275);
            // Unlike the dashboard load, this call reads the entry's extras directly.
            BaseViewModel movies = ViewModelLoader.load(MoviesViewModel.class, owner, moviesFactory, owner.getDefaultViewModelCreationExtras(), composer);
            composer.endReplaceableGroup();
            composer.endReplaceableGroup();
            MoviesViewModel moviesViewModel = (MoviesViewModel)movies;
            State uiState = StateFlows.collectAsState(moviesViewModel.getUiState(), composer);
            String selectionKey = ((MoviesUiState)uiState.getValue()).selectionKey;
            // The sync effect is rebuilt only when the collected state object changes.
            composer.startReplaceableGroup(-321954856);
            boolean stateChanged = composer.changed(uiState);
            Object effect = composer.rememberedValue();
            MutableState query = this.queryState;
            if (stateChanged || effect == Composer.Companion.getEmpty()) {
               effect = new QuerySyncEffect(uiState, query, null, 0);
               composer.updateRememberedValue(effect);
            }

            SuspendFunction2 syncEffect = (SuspendFunction2)effect;
            composer.endReplaceableGroup();
            // Keyed on the selection key, so the effect restarts each time that key changes.
            EffectsKt.LaunchedEffect(selectionKey, syncEffect, composer, 64);
            String queryValue = (String)query.getValue();
            NavigationController navigation = this.storeOwner;
            NavigationLambda backAction = new NavigationLambda(navigation, 1);
            // Navigation lambdas 1 and 2 belong to movies. The screen gets the current query text
            // and its view model.
            DelayUtils.moviesScreen(backAction, new ScreenActionHandler(moviesViewModel, navigation, uiState, this.sortState, this.filterState, this.pageState, this.selectedState, this.context, 0), new NavigationLambda(navigation, 2), queryValue, moviesViewModel, composer, 32768);
            if (ComposerKt.isTraceInProgress()) {
               ComposerKt.traceEventEnd();
            }

            return unit;
         }
         default: {
            AnimatedScope scope = (AnimatedScope)scopeArg;
            BackStackEntry entry = (BackStackEntry)entryArg;
            Composer composer = (Composer)composerArg;
            int changed = ((Number)changedArg).intValue();
            if (ComposerKt.isTraceInProgress()) {
               ComposerKt.traceEventStart(-353634535, changed, -1, "com.torbevio.cbplayer.navigation.CBPlayerNavGraph.<anonymous>.<anonymous> (CBPlayerNavGraph.kt:866)");
            }

            composer.startReplaceableGroup(-321824554);
            NavigationController controller = this.storeOwner;
            boolean ownerChanged = composer.changed(controller);
            Object remembered = composer.rememberedValue();
            if (ownerChanged || remembered == Composer.Companion.getEmpty()) {
               remembered = controller.currentEntry();
               composer.updateRememberedValue(remembered);
            }

            BackStackEntry owner = (BackStackEntry)remembered;
            composer.endReplaceableGroup();
            composer.startReplaceableGroup(1890788296);
            ViewModelFactory factory = Lists.createFactory(owner, composer);
            composer.startReplaceableGroup(1729797275);
            ViewModelExtras extras = owner != null ? owner.getDefaultViewModelCreationExtras() : EmptyViewModelExtras.INSTANCE;
            BaseViewModel dashboard = ViewModelLoader.load(DashboardViewModel.class, owner, factory, extras, composer);
            composer.endReplaceableGroup();
            composer.endReplaceableGroup();
            DashboardViewModel dashboardViewModel = (DashboardViewModel)dashboard;
            // Guard variant 1 is the series counterpart of variant 0 above.
            DashboardGuardCoroutine guard = new DashboardGuardCoroutine(dashboardViewModel, controller, null, 1);
            UnitResult unit = UnitResult.INSTANCE;
            EffectsKt.LaunchedEffect(unit, guard, composer, 70);
            composer.startReplaceableGroup(1890788296);
            ViewModelFactory seriesFactory = Lists.createFactory(owner, composer);
            composer.startReplaceableGroup(1729797275);
            BaseViewModel series = ViewModelLoader.load(SeriesViewModel.class, owner, seriesFactory, owner.getDefaultViewModelCreationExtras(), composer);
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
               // Sync variant 1 reads series state into the shared query state.
               effect = new QuerySyncEffect(uiState, query, null, 1);
               composer.updateRememberedValue(effect);
            }

            SuspendFunction2 syncEffect = (SuspendFunction2)effect;
            composer.endReplaceableGroup();
            EffectsKt.LaunchedEffect(selectionKey, syncEffect, composer, 64);
            String queryValue = (String)query.getValue();
            NavigationController navigation = this.storeOwner;
            NavigationLambda backAction = new NavigationLambda(navigation, 3);
            // Series uses navigation lambdas 3 and 4 and passes null where movies passes its view
            // model.
            DelayUtils.seriesScreen(backAction, new ScreenActionHandler(seriesViewModel, navigation, uiState, this.sortState, this.filterState, this.pageState, this.selectedState, this.context, 1), new NavigationLambda(navigation, 4), queryValue, null, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
               ComposerKt.traceEventEnd();
            }

            return unit;
         }
      }
   }
}
