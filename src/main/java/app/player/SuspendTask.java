/*
 * Packs thirteen unrelated coroutine bodies into one class. taskId picks the body and payload
 * carries its one input. create clones the task with the same id and payload for each run, and
 * invoke runs that clone at once. The jobs are: reading playback history, trimming a disk cache,
 * returning stored state objects, sending a crash report, running callbacks, loading the next page
 * of movies or series into their view models' UI state, preloading content, checking the app with
 * a server challenge, and releasing a VPN configuration by device id.
 */
package app.player;

import android.content.Context;
import android.util.Log;

import com.cbplayer.fireplay.R;
import com.torbevio.cbplayer.core.cache.DomainPrefs;
import com.torbevio.cbplayer.core.cache.PlaybackEntry;
import com.torbevio.cbplayer.core.cache.TmdbTrendingMatchesState;
import com.torbevio.cbplayer.core.cache.XtreamCatalogMetaState;
import com.torbevio.cbplayer.feature.movies.MoviesViewModel;
import com.torbevio.cbplayer.feature.postloginloading.PostLoginLoadingViewModel;
import com.torbevio.cbplayer.feature.series.SeriesViewModel;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;
import okhttp3.internal.cache.DiskLruCache;

public final class SuspendTask extends CoroutineLambdaBase implements Function2 {
   /**
    * Selects the body in create, invoke and invokeSuspend. Valid ids are 0 to 12.
    */
   public final int taskId;
   /**
    * The single input, whose type depends on taskId: a history state, DiskLruCache, crash report,
    * Function0, view model, Context, WireGuardManager or one of the cached state objects.
    */
   public final Object payload;

   public SuspendTask(Object payload, Continuation continuation, int taskId) {
      super(2, continuation);
      this.taskId = taskId;
      this.payload = payload;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      // Every id from 0 to 11 is cloned as itself. Any other id, including negative ones, becomes
      // 12, which later takes the default branch.
      switch (this.taskId) {
         case 0:
            return new SuspendTask(payload, continuation, 0);
         case 1:
            return new SuspendTask(payload, continuation, 1);
         case 2:
            return new SuspendTask(payload, continuation, 2);
         case 3:
            return new SuspendTask(payload, continuation, 3);
         case 4:
            return new SuspendTask(payload, continuation, 4);
         case 5:
            return new SuspendTask(payload, continuation, 5);
         case 6:
            return new SuspendTask(payload, continuation, 6);
         case 7:
            return new SuspendTask(payload, continuation, 7);
         case 8:
            return new SuspendTask(payload, continuation, 8);
         case 9:
            return new SuspendTask(payload, continuation, 9);
         case 10:
            return new SuspendTask(payload, continuation, 10);
         case 11:
            return new SuspendTask(payload, continuation, 11);
         default:
            return new SuspendTask(payload, continuation, 12);
      }
   }

   /**
    * Most ids clone the task and run invokeSuspend with Unit. Ids 2, 10 and 12 skip it and return
    * the payload directly, which is the same value invokeSuspend returns for them.
    */
   public final Object invoke(Object value, Object continuation) {

      switch (taskId) {
         case 0:
            return ((SuspendTask) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
         case 1:
            return ((SuspendTask) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
         case 2:
            SuspendTask prefsTask = (SuspendTask) create((DomainPrefs) value, (Continuation) continuation);
            // Checking Unit.INSTANCE can never fail; it only mirrors the check done in
            // invokeSuspend.
            ResultKt.throwOnFailure(Unit.INSTANCE);
            return (DomainPrefs) prefsTask.payload;
         case 3:
            return ((SuspendTask) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
         case 4:
            return ((SuspendTask) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
         case 5:
            return ((SuspendTask) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
         case 6:
            return ((SuspendTask) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
         case 7:
            return ((SuspendTask) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
         case 8:
            return ((SuspendTask) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
         case 9:
            return ((SuspendTask) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
         case 10:
            SuspendTask trendingTask = (SuspendTask) create((TmdbTrendingMatchesState) value, (Continuation) continuation);
            ResultKt.throwOnFailure(Unit.INSTANCE);
            return (TmdbTrendingMatchesState) trendingTask.payload;
         case 11:
            return ((SuspendTask) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
         default:
            SuspendTask catalogTask = (SuspendTask) create((XtreamCatalogMetaState) value, (Continuation) continuation);
            ResultKt.throwOnFailure(Unit.INSTANCE);
            return (XtreamCatalogMetaState) catalogTask.payload;
      }
   }

   /**
    * Every branch first rethrows a failed resume value through throwOnFailure. The two view-model
    * branches do this after the payload cast, but still before any state is touched.
    */
   public final Object invokeSuspend(Object result) {
      switch (taskId) {
         case 0: {
            ResultKt.throwOnFailure(result);
            // The history entry's resume key is read only when an entry exists; a null entry is
            // skipped, and the result is Unit either way.
            boolean isProceedBetween = ((PlaybackHistoryState) payload).isProceedBetween;
            PlaybackEntry lastHistoryEntry = ((PlaybackHistoryState) payload).lastHistoryEntry;
            if (lastHistoryEntry != null) {
               lastHistoryEntry.getResumeKey();
            }
            return Unit.INSTANCE;
         }
         case 1: {
            ResultKt.throwOnFailure(result);
            DiskLruCache cache = (DiskLruCache) payload;
            // Locking on the cache itself makes the closed check, the trim and the journal rebuild
            // run as one step with respect to other code that synchronizes on the same cache.
            synchronized (cache) {
               // The job does nothing on a cache that is already closed.
               if (cache.isClosed()) {
                  return Unit.INSTANCE;
               }
               try {
                  // A trim failure is not thrown, so the journal step below still runs.
                  cache.trimToSize();
               } catch (IOException trimError) {
               }

               try {
                  // The journal is rewritten from the entries the cache holds now.
                  cache.rebuildJournal$okhttp();
               } catch (IOException rewriteError) {
               }
            }
            return Unit.INSTANCE;
         }
         case 2:
            ResultKt.throwOnFailure(result);
            return (DomainPrefs) payload;
         case 3: {
            ResultKt.throwOnFailure(result);
            try {
               // The report is serialized with Gson and sent. The response is checked for an
               // "error" key, but a server error does not change the result.
               String reportJson = new Gson().toJson((CrashReport) payload);
               StringsKt.contains(ServerApi.INSTANCE.performCrashReport(reportJson), "\"error\"", false);
            } catch (Throwable ignored) {
            }

            return Unit.INSTANCE;
         }
         case 4:
            ResultKt.throwOnFailure(result);
            ((Function0) payload).invoke();
            return Unit.INSTANCE;
         case 5: {
            MoviesViewModel moviesViewModel = (MoviesViewModel) payload;
            ResultKt.throwOnFailure(result);
            try {
               MutableStateFlow loadingSource = MoviesViewModel.getUiStateSource(moviesViewModel);
               // The first copy turns on the loading state before any paging work, so observers
               // see loading while the next page is computed.
               MoviesUiState loadingState = MoviesUiState.copy((MoviesUiState) ((MutableStateFlow) MoviesViewModel.getUiStateSource(moviesViewModel)).getValue(), null, null, false, null, null, null, null, true, false, 0, 0, null, null, false, false, false, null, null, false, null, null, false, null, null, false, null, null, null, false, false, null, 2147483519);
               MutableStateFlow loadingFlow = (MutableStateFlow) loadingSource;
               loadingFlow.getClass();
               loadingFlow.setValue(loadingState);
               List loadedMovies = ((MoviesUiState) ((MutableStateFlow) MoviesViewModel.getUiStateSource(moviesViewModel)).getValue()).movies;
               List allMovies = ((MoviesUiState) ((MutableStateFlow) MoviesViewModel.getUiStateSource(moviesViewModel)).getValue()).allMovies;
               int currentPage = ((MoviesUiState) ((MutableStateFlow) MoviesViewModel.getUiStateSource(moviesViewModel)).getValue()).currentPage;
               int newPageNumber = currentPage + 1;
               // Pages hold 20 items each.
               int startIndex = currentPage * 20;
               int endIndex = Math.min(20 + startIndex, allMovies.size());
               // When startIndex is at or past the list size (for example currentPage 3 with 45
               // movies, start 60), the else branch clears loading without adding items.
               if (startIndex < allMovies.size()) {
                  List pageMovies = allMovies.subList(startIndex, endIndex);
                  // The page is appended to the already shown movies as a new list. The state copy
                  // then replaces the list, sets the page number and sets the has-more flag from
                  // endIndex < size.
                  ArrayList combinedMovies = (ArrayList) CollectionsKt.plus(loadedMovies, pageMovies);
                  MutableStateFlow pageSource = MoviesViewModel.getUiStateSource(moviesViewModel);
                  MoviesUiState pageState = MoviesUiState.copy((MoviesUiState) ((MutableStateFlow) MoviesViewModel.getUiStateSource(moviesViewModel)).getValue(), null, null, false, null, null, combinedMovies, null, false, endIndex < allMovies.size(), newPageNumber, 0, null, null, false, false, false, null, null, false, null, null, false, null, null, false, null, null, null, false, false, null, 2147482719);
                  MutableStateFlow pageFlow = (MutableStateFlow) pageSource;
                  pageFlow.getClass();
                  pageFlow.setValue(pageState);
                  // Posters are fetched only for the newly added page, not for the whole combined
                  // list.
                  MoviesViewModel.prefetchPostersFor(moviesViewModel, pageMovies);
                  pageMovies.size();
                  combinedMovies.size();
               } else {
                  MutableStateFlow endSource = MoviesViewModel.getUiStateSource(moviesViewModel);
                  MoviesUiState endState = MoviesUiState.copy((MoviesUiState) ((MutableStateFlow) MoviesViewModel.getUiStateSource(moviesViewModel)).getValue(), null, null, false, null, null, null, null, false, false, 0, 0, null, null, false, false, false, null, null, false, null, null, false, null, null, false, null, null, null, false, false, null, 2147483263);
                  MutableStateFlow endFlow = (MutableStateFlow) endSource;
                  endFlow.getClass();
                  endFlow.setValue(endState);
               }
            } catch (Exception loadError) {
               loadError.getMessage();
               MutableStateFlow errorSource = MoviesViewModel.getUiStateSource(moviesViewModel);
               MoviesUiState errorState = MoviesUiState.copy((MoviesUiState) ((MutableStateFlow) MoviesViewModel.getUiStateSource(moviesViewModel)).getValue(), null, null, false, null, null, null, null, false, false, 0, 0, null, MoviesViewModel.getAppContext(moviesViewModel).getString(R.string.more_movies_load_error), false, false, false, null, null, false, null, null, false, null, null, false, null, null, null, false, false, null, 2147479423);
               MutableStateFlow errorFlow = (MutableStateFlow) errorSource;
               errorFlow.getClass();
               errorFlow.setValue(errorState);
            }

            return Unit.INSTANCE;
         }
         case 6:
            ResultKt.throwOnFailure(result);
            PostLoginLoadingViewModel.getContentPreloader((PostLoginLoadingViewModel) payload).preload();
            return Unit.INSTANCE;
         case 7:
            ResultKt.throwOnFailure(result);
            ((Function0) payload).invoke();
            return Unit.INSTANCE;
         // This repeats the movies paging for series, using series and allSeries, the same 20-item
         // pages and page counter, and its own load-error string.
         case 8: {
            SeriesViewModel seriesViewModel = (SeriesViewModel) payload;
            ResultKt.throwOnFailure(result);
            try {
               MutableStateFlow loadingSource = SeriesViewModel.getUiStateSource(seriesViewModel);
               SeriesUiState loadingState = SeriesUiState.copy((SeriesUiState) ((MutableStateFlow) SeriesViewModel.getUiStateSource(seriesViewModel)).getValue(), null, null, false, null, null, null, null, true, false, 0, 0, null, null, null, false, false, false, null, null, false, null, null, false, null, null, false, null, null, null, false, false, null, -129);
               MutableStateFlow loadingFlow = (MutableStateFlow) loadingSource;
               loadingFlow.getClass();
               loadingFlow.setValue(loadingState);
               List loadedSeries = ((SeriesUiState) ((MutableStateFlow) SeriesViewModel.getUiStateSource(seriesViewModel)).getValue()).series;
               List allSeries = ((SeriesUiState) ((MutableStateFlow) SeriesViewModel.getUiStateSource(seriesViewModel)).getValue()).allSeries;
               int currentPage = ((SeriesUiState) ((MutableStateFlow) SeriesViewModel.getUiStateSource(seriesViewModel)).getValue()).currentPage;
               int newPageNumber = currentPage + 1;
               // Pages hold 20 items each.
               int startIndex = currentPage * 20;
               int endIndex = Math.min(20 + startIndex, allSeries.size());
               if (startIndex < allSeries.size()) {
                  List pageSeries = allSeries.subList(startIndex, endIndex);
                  ArrayList combinedSeries = (ArrayList) CollectionsKt.plus(loadedSeries, pageSeries);
                  MutableStateFlow pageSource = SeriesViewModel.getUiStateSource(seriesViewModel);
                  SeriesUiState pageState = SeriesUiState.copy((SeriesUiState) ((MutableStateFlow) SeriesViewModel.getUiStateSource(seriesViewModel)).getValue(), null, null, false, null, null, combinedSeries, null, false, endIndex < allSeries.size(), newPageNumber, 0, null, null, null, false, false, false, null, null, false, null, null, false, null, null, false, null, null, null, false, false, null, -929);
                  MutableStateFlow pageFlow = (MutableStateFlow) pageSource;
                  pageFlow.getClass();
                  pageFlow.setValue(pageState);
                  SeriesViewModel.prefetchPostersFor(seriesViewModel, pageSeries);
                  pageSeries.size();
                  combinedSeries.size();
               } else {
                  MutableStateFlow endSource = SeriesViewModel.getUiStateSource(seriesViewModel);
                  SeriesUiState endState = SeriesUiState.copy((SeriesUiState) ((MutableStateFlow) SeriesViewModel.getUiStateSource(seriesViewModel)).getValue(), null, null, false, null, null, null, null, false, false, 0, 0, null, null, null, false, false, false, null, null, false, null, null, false, null, null, false, null, null, null, false, false, null, -385);
                  MutableStateFlow endFlow = (MutableStateFlow) endSource;
                  endFlow.getClass();
                  endFlow.setValue(endState);
               }
            } catch (Exception loadError) {
               loadError.getMessage();
               MutableStateFlow errorSource = SeriesViewModel.getUiStateSource(seriesViewModel);
               SeriesUiState errorState = SeriesUiState.copy((SeriesUiState) ((MutableStateFlow) SeriesViewModel.getUiStateSource(seriesViewModel)).getValue(), null, null, false, null, null, null, null, false, false, 0, 0, null, null, SeriesViewModel.getAppContext(seriesViewModel).getString(R.string.more_series_load_error), false, false, false, null, null, false, null, null, false, null, null, false, null, null, null, false, false, null, -8321);
               MutableStateFlow errorFlow = (MutableStateFlow) errorSource;
               errorFlow.getClass();
               errorFlow.setValue(errorState);
            }

            return Unit.INSTANCE;
         }
         case 9: {
            // The steps run in order: the grace-period check, then a recent cached validation,
            // then a live server challenge. Each early return skips the later, costlier steps.
            ResultKt.throwOnFailure(result);
            ChallengeResult challengeResult;
            try {
               ChallengeValidator validator = ChallengeValidator.INSTANCE;
               if (!validator.isChallengeRequired(((Context) payload))) {
                  return new ChallengeResult(ChallengeStatus.NOT_REQUIRED, "Dentro do período de graça", false);
               }

               if (validator.wasRecentlyValidated(((Context) payload))) {
                  challengeResult = new ChallengeResult(ChallengeStatus.VALIDATED, "Validação em cache", false);
                  return challengeResult;
               }

               ServerApi challengeApi = ServerApi.INSTANCE;
               String level1Token = challengeApi.performServerChallenge((Context) payload);
               JSONObject json = new JSONObject(level1Token);
               String errorCode;
               String errorMsg;
               boolean isSecurityViolation;
               // A response with an "error" key counts as a security violation only for the codes
               // security_violation and blocked. Those give FAILED, with the flag set, and are
               // saved. Any other code gives ERROR and saves nothing.
               if (json.has("error")) {
                  errorCode = json.optString("error", "unknown");
                  errorMsg = json.optString("message", "Erro desconhecido");
                  isSecurityViolation = Intrinsics.areEqual(errorCode, "security_violation") || Intrinsics.areEqual(errorCode, "blocked");
                  challengeResult = new ChallengeResult(isSecurityViolation ? ChallengeStatus.FAILED : ChallengeStatus.ERROR, errorMsg, isSecurityViolation);
                  if (isSecurityViolation) {
                     validator.saveValidationStatus(((Context) payload), ChallengeStatus.FAILED);
                  }
                  return challengeResult;
               }

               // With no error key, the boolean "valid" field (false when absent) is read into the
               // same variable. True saves and returns VALIDATED; false saves FAILED and returns
               // the localized unauthorized message, flagged.
               isSecurityViolation = json.optBoolean("valid", false);
               if (isSecurityViolation) {
                  validator.saveValidationStatus(((Context) payload), ChallengeStatus.VALIDATED);
                  challengeResult = new ChallengeResult(ChallengeStatus.VALIDATED, "Aplicativo verificado", false);
                  return challengeResult;
               } else {
                  validator.saveValidationStatus(((Context) payload), ChallengeStatus.FAILED);
                  return new ChallengeResult(ChallengeStatus.FAILED, ((Context) payload).getString(R.string.challenge_unauthorized), true);
               }
            } catch (SecurityException securityError) {
               securityError.getMessage();
               ChallengeStatus failedStatus = ChallengeStatus.FAILED;
               String message = securityError.getMessage();
               String reason = message != null ? message : ((Context) payload).getString(R.string.challenge_security_error);
               return new ChallengeResult(failedStatus, reason, true);
            } catch (Exception challengeError) {
               challengeError.getMessage();
               return new ChallengeResult(ChallengeStatus.ERROR, "Erro: " + challengeError.getMessage(), false);
            }
         }
         case 10:
            ResultKt.throwOnFailure(result);
            return (TmdbTrendingMatchesState) payload;
         case 11: {
            ResultKt.throwOnFailure(result);
            try {
               WireGuardManager stateHolder = (WireGuardManager) payload;
               // The pool release is requested by the device id from the manager's device info.
               String releaseRqId = stateHolder.deviceInfo.getDeviceId();
               String releaseResponse = ServerApi.INSTANCE.performVpnReleaseByDevice(releaseRqId);
               // Only the first 300 characters of the response are logged, so a long body does not
               // flood the log.
               String trimmedResponse = StringsKt.take(releaseResponse, 300);
               // The task's result is the int returned by Log.e, boxed; on failure the exception
               // is logged with its stack trace instead.
               return new Integer(Log.e("WireGuardManager", "🔵 VPN release response: ".concat(trimmedResponse)));
            } catch (Exception releaseError) {
               return new Integer(Log.e("WireGuardManager", "❌ Erro ao liberar config da pool: " + releaseError.getMessage(), releaseError));
            }
         }

         default:
            // Id 12 and any id that create mapped to it return the catalog meta state payload
            // unchanged.
            ResultKt.throwOnFailure(result);
            return (XtreamCatalogMetaState) payload;
      }
   }
}
