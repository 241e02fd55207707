/*
 * Runs twenty-eight short coroutine bodies for settings, login, player, catalogue, live TV and
 * favourites code inside one Function2 class. A caller builds a template with a kind number and up
 * to two captured inputs, then starts it with a receiver and a continuation. invoke calls create
 * to clone a fresh instance holding the same inputs, and for some kinds also the receiver. It then
 * runs invokeSuspend on that clone, which branches on the kind. No branch returns a suspension
 * marker, so each run finishes within that one call. The nested types wrap Kotlin string,
 * sequence, Job and interruptible-blocking calls that cases 8, 9, 26 and 27 depend on.
 */
package app.player;

import android.content.Context;
import android.util.Log;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.cbplayer.fireplay.R;
import com.torbevio.cbplayer.CBPlayerApplication;
import com.torbevio.cbplayer.core.cache.Account;
import com.torbevio.cbplayer.core.cache.AccountsState;
import com.torbevio.cbplayer.core.cache.DomainPrefs;
import com.torbevio.cbplayer.core.cache.LiveFavoriteItem;
import com.torbevio.cbplayer.core.cache.LiveFavoritesState;
import com.torbevio.cbplayer.core.cache.UserLiveFavorites;
import com.torbevio.cbplayer.core.favorites.FavoritesBackupService;
import com.torbevio.cbplayer.core.favorites.RestoreResponse;
import com.torbevio.cbplayer.feature.details.ContentDetailsViewModel;
import com.torbevio.cbplayer.feature.episodes.EpisodeSelectionViewModel;
import com.torbevio.cbplayer.feature.livetv.LiveTVViewModel;
import com.torbevio.cbplayer.feature.login.LoginViewModel;
import com.torbevio.cbplayer.feature.movies.MoviesViewModel;
import com.torbevio.cbplayer.feature.player.PlayerViewModel;
import com.torbevio.cbplayer.feature.player.osd.OsdViewModel;
import com.torbevio.cbplayer.feature.series.SeriesViewModel;
import com.torbevio.cbplayer.feature.settings.SettingsUiState;
import com.torbevio.cbplayer.feature.settings.SettingsViewModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.protobuf.GeneratedMessageLite;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/**
 * One suspend lambda class serving many view-model actions; resumeState picks the body, and
 * capturedArg and capturedValue hold that body's inputs.
 */
// LaunchScope, the scope a body runs in, is a type parameter bound to CoroutineScope, so the casts check CoroutineScope.
public final class ViewModelSuspendLambda<LaunchScope extends CoroutineScope> extends CoroutineLambdaBase implements Function2 {
    /**
     * Final, so the clone made by create always keeps its template's kind. That number sets both
     * which fields create copies and which branch invokeSuspend takes. Values 0 to 26 select their
     * own case. Any other value reaches the default branch, and create rebuilds that branch as
     * kind 27.
     */
    public final int resumeState;
    /**
     * Final input fixed when the template is built. For kinds 0, 5, 8, 9, 10, 14, 20, 22 and the
     * default it is the only input captured in advance, and the receiver passed at start joins it
     * later in capturedValue.
     */
    public final Object capturedArg;
    /**
     * Left non-final because create writes the start receiver here right after building the clone
     * for the receiver kinds. For the other kinds it holds the second captured input, copied from
     * the template.
     */
    public Object capturedValue;

    /**
     * Template for kind 8. The block is later cast to Function0 and run on the calling thread
     * while the parent job's cancellation can interrupt it.
     */
    public ViewModelSuspendLambda(Lambda block, Continuation continuation) {
        super(2, continuation);
        this.resumeState = 8;
        this.capturedArg = block;
    }

    /**
     * Template for kind 15. The callback and the state are placed the same way the four-argument
     * constructor places value and arg, so create can rebuild this kind with either constructor.
     */
    public ViewModelSuspendLambda(Callback callback, MutableState state, Continuation continuation) {
        super(2, continuation);
        this.resumeState = 15;
        this.capturedValue = callback;
        this.capturedArg = state;
    }

    /**
     * General two-input constructor. The value goes to capturedValue and the arg to capturedArg,
     * and the body of that kind casts each one back to the type it expects.
     */
    public ViewModelSuspendLambda(Object value, Object arg, Continuation continuation, int resumeState) {
        super(2, continuation);
        this.resumeState = resumeState;
        this.capturedValue = value;
        this.capturedArg = arg;
    }

    /**
     * One-input constructor that create uses for the receiver kinds. capturedValue stays null
     * until create assigns the receiver on the next line of that case.
     */
    public ViewModelSuspendLambda(Object arg, Continuation continuation, int resumeState) {
        super(2, continuation);
        this.resumeState = resumeState;
        this.capturedArg = arg;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.resumeState) {
            case 0: {
                // Kind 0 receives the AccountsState to transform; the Account to make active stays
                // in capturedArg.
                ViewModelSuspendLambda lambda = new ViewModelSuspendLambda((Account) this.capturedArg, continuation, 0);
                lambda.capturedValue = obj;
                return lambda;
            }
            case 1:
                // Kind 1 copies the two MutableStates that the body resets.
                return new ViewModelSuspendLambda((MutableState) this.capturedValue, (MutableState) this.capturedArg, continuation, 1);
            case 2:
                return new ViewModelSuspendLambda((ActionCallback) this.capturedValue, (State) this.capturedArg, continuation, 2);
            case 3:
                return new ViewModelSuspendLambda((ContentDetailsViewModel) this.capturedValue, (PlaybackItem) this.capturedArg, continuation, 3);
            case 4:
                return new ViewModelSuspendLambda((List) this.capturedValue, (MutableState) this.capturedArg, continuation, 4);
            case 5: {
                // Kind 5 receives the DomainPrefs that the body passes to the stored callback.
                ViewModelSuspendLambda lambda = new ViewModelSuspendLambda((Callback) this.capturedArg, continuation, 5);
                lambda.capturedValue = obj;
                return lambda;
            }
            case 6:
                return new ViewModelSuspendLambda((EpisodeSelectionViewModel) this.capturedValue, (PlaybackItem) this.capturedArg, continuation, 6);
            case 7:
                return new ViewModelSuspendLambda((String) this.capturedValue, (FavoritesBackupService) this.capturedArg, continuation, 7);
            case 8: {
                // Kind 8 receives the scope whose coroutine context supplies the Job that can
                // interrupt the blocking call.
                ViewModelSuspendLambda lambda = new ViewModelSuspendLambda((Lambda) this.capturedArg, continuation);
                lambda.capturedValue = obj;
                return lambda;
            }
            case 9: {
                // Kind 9 receives the LiveFavoritesState; the body returns a new state with the
                // entry added.
                ViewModelSuspendLambda lambda = new ViewModelSuspendLambda((FavoriteEntry) this.capturedArg, continuation, 9);
                lambda.capturedValue = obj;
                return lambda;
            }
            case 10: {
                // Kind 10 receives the scope in which the body launches the two live TV loads.
                ViewModelSuspendLambda lambda = new ViewModelSuspendLambda((LiveTVViewModel) this.capturedArg, continuation, 10);
                lambda.capturedValue = obj;
                return lambda;
            }
            case 11:
                return new ViewModelSuspendLambda((LoginViewModel) this.capturedValue, (AccountDraft) this.capturedArg, continuation, 11);
            case 12:
                return new ViewModelSuspendLambda((String) this.capturedValue, (String) this.capturedArg, continuation, 12);
            case 13:
                return new ViewModelSuspendLambda((MoviesViewModel) this.capturedValue, (String) this.capturedArg, continuation, 13);
            case 14: {
                // Kind 14 receives the scope in which the body launches the two movie loads.
                ViewModelSuspendLambda lambda = new ViewModelSuspendLambda((MoviesViewModel) this.capturedArg, continuation, 14);
                lambda.capturedValue = obj;
                return lambda;
            }
            case 15:
                return new ViewModelSuspendLambda((Callback) this.capturedValue, (MutableState) this.capturedArg, continuation);
            case 16:
                return new ViewModelSuspendLambda((OsdViewModel) this.capturedValue, (LiveChannel) this.capturedArg, continuation, 16);
            case 17:
                return new ViewModelSuspendLambda((ActionCallback) this.capturedValue, (State) this.capturedArg, continuation, 17);
            case 18:
                return new ViewModelSuspendLambda((String) this.capturedValue, (PlayerViewModel) this.capturedArg, continuation, 18);
            case 19:
                return new ViewModelSuspendLambda((NavigationLambda) this.capturedValue, (State) this.capturedArg, continuation, 19);
            case 20: {
                // Kind 20 stores the receiver like the other scope kinds, but its body only
                // releases the holder.
                ViewModelSuspendLambda lambda = new ViewModelSuspendLambda((ResourceHolder) this.capturedArg, continuation, 20);
                lambda.capturedValue = obj;
                return lambda;
            }
            case 21:
                return new ViewModelSuspendLambda((SeriesViewModel) this.capturedValue, (String) this.capturedArg, continuation, 21);
            case 22: {
                // Kind 22 receives the scope in which the body launches the two series loads.
                ViewModelSuspendLambda lambda = new ViewModelSuspendLambda((SeriesViewModel) this.capturedArg, continuation, 22);
                lambda.capturedValue = obj;
                return lambda;
            }
            case 23:
                return new ViewModelSuspendLambda((BooleanCallback) this.capturedValue, (State) this.capturedArg, continuation, 23);
            case 24:
                return new ViewModelSuspendLambda((NavigationLambda) this.capturedValue, (State) this.capturedArg, continuation, 24);
            case 25:
                return new ViewModelSuspendLambda((Context) this.capturedValue, (State) this.capturedArg, continuation, 25);
            case 26:
                return new ViewModelSuspendLambda((SettingsViewModel) this.capturedValue, (Account) this.capturedArg, continuation, 26);
            default: {
                // Every unknown kind becomes 27 here. obj is the current slot state, compared
                // against the expected one held in capturedArg.
                ViewModelSuspendLambda lambda = new ViewModelSuspendLambda((SharedFlowState) this.capturedArg, continuation, 27);
                lambda.capturedValue = obj;
                return lambda;
            }
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.resumeState) {
            case 0: {
                // Returns the AccountsState, possibly with a new active id, so the caller can use
                // this as an update transform.
                return ((ViewModelSuspendLambda) this.create((AccountsState) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            }
            case 1: {
                // The body's result is dropped and Unit is returned; the same shape repeats for
                // every Unit-returning kind below.
                ViewModelSuspendLambda lambda = (ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            case 2: {
                ViewModelSuspendLambda lambda = (ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            case 3: {
                ViewModelSuspendLambda lambda = (ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            case 4: {
                ViewModelSuspendLambda lambda = (ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            case 5: {
                // Returns whatever the stored callback gives for the DomainPrefs.
                return ((ViewModelSuspendLambda) this.create((DomainPrefs) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            }
            case 6: {
                ViewModelSuspendLambda lambda = (ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            case 7: {
                // Returns the restore outcome object built by case 7.
                return ((ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            }
            case 8: {
                // Returns the value produced by the blocking block in case 8.
                return ((ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            }
            case 9: {
                // Returns the rebuilt LiveFavoritesState from case 9.
                return ((ViewModelSuspendLambda) this.create((LiveFavoritesState) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            }
            case 10: {
                ViewModelSuspendLambda lambda = (ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            case 11: {
                ViewModelSuspendLambda lambda = (ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            case 12: {
                // Returns the reconcile response from case 12 unchanged.
                return ((ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            }
            case 13: {
                // Returns the filtered movie list from case 13.
                return ((ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            }
            case 14: {
                ViewModelSuspendLambda lambda = (ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            case 15: {
                ViewModelSuspendLambda lambda = (ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            case 16: {
                ViewModelSuspendLambda lambda = (ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            case 17: {
                ViewModelSuspendLambda lambda = (ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            case 18: {
                // Returns the Integer log result from the stream probe in case 18.
                return ((ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            }
            case 19: {
                ViewModelSuspendLambda lambda = (ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            case 20: {
                ViewModelSuspendLambda lambda = (ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            case 21: {
                // Returns the filtered series list from case 21.
                return ((ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            }
            case 22: {
                ViewModelSuspendLambda lambda = (ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            case 23: {
                ViewModelSuspendLambda lambda = (ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            case 24: {
                ViewModelSuspendLambda lambda = (ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            case 25: {
                ViewModelSuspendLambda lambda = (ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            case 26: {
                ViewModelSuspendLambda lambda = (ViewModelSuspendLambda) this.create((LaunchScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            default: {
                // Returns a Boolean that tells whether the two slot states match under the rule in
                // the default branch.
                return ((ViewModelSuspendLambda) this.create((SharedFlowState) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.resumeState;
        switch (i) {
            case 26: {
                try {
                    Account account = (Account) this.capturedArg;
                    // The Account cast comes before the failure check, so a wrong type fails first
                    // even when obj carries a failure.
                    ResultKt.throwOnFailure(obj);
                    try {
                        // The id comes from the view model's getMacAddress helper and is sent as
                        // the first request field.
                        String androidId = SettingsViewModel.getMacAddressUtil((SettingsViewModel) this.capturedValue).getMacAddress();
                        account.getUsername();
                        // The request carries the device id, the account's username and its server
                        // URL.
                        ProvisionRequest request = new ProvisionRequest(androidId, account.getUsername(), account.getServerUrl());
                        // Serialised with a default Gson, so field names follow ProvisionRequest's
                        // Java field names.
                        String requestJson = new Gson().toJson(request);
                        // Sends the JSON through the remote API's provisioning delete and returns
                        // the response body as a string.
                        String response = RemoteApi.INSTANCE.performDeviceProvisionDelete(requestJson);
                        // Case-sensitive search for the key "error" including its quotes. For
                        // example {"error":"x"} skips parsing, while {"success":false} is parsed.
                        if (!StringUtils.contains(response, "\"error\"", false)) {
                            ProvisionResult result = null;
                            try {
                                // A parse failure is ignored and leaves result null, so nothing is
                                // applied afterwards.
                                result = new Gson().fromJson(response, ProvisionResult.class);
                            } catch (Exception ignored) {
                            }
                            // True only when result is non-null and isValid is false. success
                            // false or missing makes apply log the message; success true or a null
                            // result does nothing.
                            if ((result == null || !result.isValid()) && result != null) {
                                result.apply();
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while building the request, calling the API or parsing is
                        // dropped here, and the body still returns Unit.
                        e.getMessage();
                    }
                    return Unit.INSTANCE;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 25: {
                try {
                    ResultKt.throwOnFailure(obj);
                    State state = (State) this.capturedArg;
                    // A single read of the current SettingsUiState at the moment the body runs;
                    // later changes need another run.
                    if (((SettingsUiState) state.getValue()).localeChanged) {
                        Context applicationContext = ((Context) this.capturedValue).getApplicationContext();
                        // The restart happens only when the application context is the app's own
                        // application class. Any other context makes this case do nothing.
                        CBPlayerApplication application = applicationContext instanceof CBPlayerApplication
                                ? (CBPlayerApplication) applicationContext
                                : null;
                        if (application != null) {
                            application.restartProcessForLocaleChange();
                        }
                    }
                    return Unit.INSTANCE;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 24: {
                try {
                    ResultKt.throwOnFailure(obj);
                    State state = (State) this.capturedArg;
                    // Both flags come from the same State. Navigation runs only when the action is
                    // complete and no longer in progress; for example completed=true with
                    // inProgress=true does not navigate.
                    if (((SettingsUiState) state.getValue()).actionCompleted && !((SettingsUiState) state.getValue()).actionInProgress) {
                        ((NavigationLambda) this.capturedValue).invoke();
                    }
                    return Unit.INSTANCE;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 23: {
                try {
                    ResultKt.throwOnFailure(obj);
                    State state = (State) this.capturedArg;
                    // Closing is signalled by calling the callback with false, and only when
                    // closeRequested is set.
                    if (((SettingsUiState) state.getValue()).closeRequested) {
                        ((BooleanCallback) this.capturedValue).invoke(Boolean.FALSE);
                    }
                    return Unit.INSTANCE;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 22: {
                try {
                    ResultKt.throwOnFailure(obj);
                    // The receiver scope, which owns the two loads launched below; cancelling it
                    // cancels both.
                    LaunchScope scope = (LaunchScope) this.capturedValue;
                    SeriesViewModel seriesViewModel = (SeriesViewModel) this.capturedArg;
                    MutableUiState uiStateHolder = SeriesViewModel.getUiStateSource(seriesViewModel);
                    // Copies the current series state and passes true as the third argument, so
                    // the other fields carry over from the current value.
                    SeriesUiState loadingState = SeriesUiState.copy(
                            (SeriesUiState) ((UiStateFlow) SeriesViewModel.getUiStateSource(seriesViewModel)).getValue(),
                            null, null, true, null, null, null, null, false, false, 0, 0, null, null, null, false,
                            false, false, null, null, false, null, null, false, null, null, false, null, null, null,
                            false, false, null, -5);
                    UiStateFlow stateFlow = (UiStateFlow) uiStateHolder;
                    // The new state is written before either load is launched, so observers see it
                    // before any loaded data.
                    stateFlow.updateState(null, loadingState);
                    // Launches two series jobs, kinds 2 and 3, in the receiver scope with default
                    // start. The body returns without waiting, so this code does not fix the order
                    // in which they finish.
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SeriesLambda(seriesViewModel, null, 2));
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SeriesLambda(seriesViewModel, null, 3));
                    return Unit.INSTANCE;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 21: {
                try {
                    ResultKt.throwOnFailure(obj);
                    // Keeps items whose category id equals the captured one. Intrinsics.areEqual
                    // treats two nulls as equal. For example, with id "7" and items in categories
                    // "7", "8", "7", the new ArrayList holds the two "7" items in their original
                    // order.
                    Iterable series = SeriesViewModel.getSeries((SeriesViewModel) this.capturedValue);
                    String categoryId = (String) this.capturedArg;
                    Collection filtered = new ArrayList<>();
                    for (Object item : series) {
                        if (Intrinsics.areEqual(((SeriesItem) item).getCategoryId(), categoryId)) {
                            filtered.add(item);
                        }
                    }
                    return filtered;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 20: {
                try {
                    ResultKt.throwOnFailure(obj);
                    LaunchScope scope = (LaunchScope) this.capturedValue;
                    ResourceHolder resourceHolder = (ResourceHolder) this.capturedArg;
                    // Release failures are swallowed so this teardown step never throws.
                    try {
                        resourceHolder.release();
                    } catch (Throwable ignored) {
                    }
                    return Unit.INSTANCE;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 19: {
                try {
                    ResultKt.throwOnFailure(obj);
                    State state = (State) this.capturedArg;
                    // Navigation runs only when playback is complete and not loading, both read
                    // from the same State.
                    if (((PlayerUiState) state.getValue()).isCompleted && !((PlayerUiState) state.getValue()).isLoading) {
                        ((NavigationLambda) this.capturedValue).invoke();
                    }
                    return Unit.INSTANCE;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 18: {
                try {
                    // The view model is cast before the failure check; it is used only for the hex
                    // and text helpers in the log line.
                    PlayerViewModel playerViewModel = (PlayerViewModel) this.capturedArg;
                    ResultKt.throwOnFailure(obj);
                    // Probes the stream URL and logs the status, content type and first bytes of the response.
                    int logResult;
                    try {
                        // A malformed URL or a non-HTTP connection throws an Exception that the
                        // outer catch turns into a failure log line, not an error.
                        HttpURLConnection connection = (HttpURLConnection) new URL((String) this.capturedValue).openConnection();
                        // Redirects are not followed, so a 3xx code and its body are reported as
                        // they are instead of the target's.
                        connection.setInstanceFollowRedirects(false);
                        connection.setRequestMethod("GET");
                        // Both timeouts are 8000 ms. A timeout throws SocketTimeoutException,
                        // which is logged as a failed probe.
                        connection.setConnectTimeout(8000);
                        connection.setReadTimeout(8000);
                        Object httpDefaults = HttpDefaults.INSTANCE;
                        // The shared user agent is read from HttpDefaults; when it is null, a
                        // fixed browser-style string is used instead.
                        String userAgent = HttpDefaults.userAgent;
                        connection.setRequestProperty("User-Agent",
                                userAgent == null
                                ? "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"
                                : userAgent);
                        try {
                            // getResponseCode sends the GET and blocks until the status line
                            // arrives or the timeout fires.
                            int code = connection.getResponseCode();
                            String contentType = connection.getHeaderField("Content-Type");
                            InputStream inputStream;
                            try {
                                // HttpURLConnection throws from getInputStream for error statuses,
                                // so the error stream is read instead. That stream can be null,
                                // which leads to empty bytes.
                                inputStream = connection.getInputStream();
                            } catch (Exception ignored) {
                                inputStream = connection.getErrorStream();
                            }
                            byte[] firstBytes;
                            if (inputStream == null) {
                                firstBytes = new byte[0];
                            } else {
                                try {
                                    byte[] buffer = new byte[256];
                                    // A single read of at most 256 bytes, which may return fewer
                                    // than the server sent. For example, 100 available bytes give
                                    // a 100-byte copy, and -1 or 0 give an empty array.
                                    int read = inputStream.read(buffer);
                                    if (read > 0) {
                                        firstBytes = Arrays.copyOf(buffer, read);
                                    } else {
                                        firstBytes = new byte[0];
                                    }
                                } catch (Throwable readError) {
                                    // closeFinally closes the stream, adding any close failure as
                                    // suppressed to readError, then the read error propagates.
                                    CloseableKt.closeFinally(inputStream, readError);
                                    throw readError;
                                }
                                inputStream.close();
                            }
                            // The logged line holds the status, the content type, a hex form and a
                            // text form of the first bytes, produced by the view model's helpers
                            // with limits 32 and 80. logResult is Log.w's int return value.
                            logResult = Log.w("PlayerViewModel", "🧪 Probe stream: code=" + code + " contentType="
                                    + contentType + " firstBytesHex=" + PlayerViewModel.accessToHex(playerViewModel, firstBytes, 32)
                                    + " firstBytesText='" + PlayerViewModel.accessToText(playerViewModel, firstBytes, 80) + "'");
                        } catch (Throwable probeError) {
                            // On any failure after connecting, the connection is disconnected with
                            // its own errors ignored, and the original failure is rethrown to the
                            // logging catch.
                            try {
                                connection.disconnect();
                            } catch (Exception ignored) {
                            }
                            throw probeError;
                        }
                        // Disconnects after a successful probe, ignoring disconnect errors.
                        try {
                            connection.disconnect();
                        } catch (Exception ignored) {
                        }
                    } catch (Exception e) {
                        // Every Exception from the probe ends here as a warning with its message,
                        // so the body returns normally.
                        logResult = Log.w("PlayerViewModel", "🧪 Probe stream falhou: " + e.getMessage());
                    }
                    // The boxed log result becomes the value invoke returns for this kind.
                    return new Integer(logResult);
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 17: {
                try {
                    ResultKt.throwOnFailure(obj);
                    State state = (State) this.capturedArg;
                    // The action runs only while the Boolean state is true when the body runs.
                    if ((Boolean) state.getValue()) {
                        ((ActionCallback) this.capturedValue).invoke();
                    }
                    return Unit.INSTANCE;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 16: {
                try {
                    ResultKt.throwOnFailure(obj);
                    OsdViewModel osdViewModel = (OsdViewModel) this.capturedValue;
                    // Forwards the captured channel to the OSD view model's selectChannel.
                    osdViewModel.selectChannel((LiveChannel) this.capturedArg);
                    return Unit.INSTANCE;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 15: {
                try {
                    ResultKt.throwOnFailure(obj);
                    State state = (MutableState) this.capturedArg;
                    // The callback fires only when the text has exactly four characters. For
                    // example "123" and "12345" do nothing, while "1234" calls it with "1234".
                    if (((String) state.getValue()).length() == 4) {
                        ((Callback) this.capturedValue).invoke((String) state.getValue());
                    }
                    return Unit.INSTANCE;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 14: {
                try {
                    ResultKt.throwOnFailure(obj);
                    LaunchScope scope = (LaunchScope) this.capturedValue;
                    MoviesViewModel moviesViewModel = (MoviesViewModel) this.capturedArg;
                    MutableUiState uiStateHolder = MoviesViewModel.getUiStateSource(moviesViewModel);
                    // Copies the current movies state and passes true as the third argument, then
                    // writes it before launching the loads.
                    MoviesUiState loadingState = MoviesUiState.copy(
                            (MoviesUiState) ((UiStateFlow) MoviesViewModel.getUiStateSource(moviesViewModel)).getValue(),
                            null, null, true, null, null, null, null, false, false, 0, 0, null, null, false, false,
                            false, null, null, false, null, null, false, null, null, false, null, null, null, false,
                            false, null, 2147483643);
                    UiStateFlow stateFlow = (UiStateFlow) uiStateHolder;
                    stateFlow.updateState(null, loadingState);
                    // Launches movie jobs 2 and 3 in the receiver scope without waiting for
                    // either.
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MoviesLambda(moviesViewModel, null, 2));
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MoviesLambda(moviesViewModel, null, 3));
                    return Unit.INSTANCE;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 13: {
                try {
                    ResultKt.throwOnFailure(obj);
                    Iterable movies = MoviesViewModel.getMovies((MoviesViewModel) this.capturedValue);
                    String categoryId = (String) this.capturedArg;
                    Collection filtered = new ArrayList<>();
                    for (Object item : movies) {
                        // Same filter as series. For example, id "3" over movies in categories
                        // "3", "1" keeps the first one; a null id matches only items with a null
                        // category.
                        if (Intrinsics.areEqual(((MovieItem) item).getCategoryId(), categoryId)) {
                            filtered.add(item);
                        }
                    }
                    return filtered;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 12: {
                try {
                    ResultKt.throwOnFailure(obj);
                    // Passes both captured strings to the reconcile call and returns its response
                    // as the body's result.
                    return RemoteApi.INSTANCE.performDeviceProvisionReconcile((String) this.capturedValue, (String) this.capturedArg);
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 11: {
                try {
                    // The draft is cast before the failure check; its username, password, server
                    // URL and label fill the second state update.
                    AccountDraft accountDraft = (AccountDraft) this.capturedArg;
                    ResultKt.throwOnFailure(obj);
                    LoginViewModel loginViewModel = (LoginViewModel) this.capturedValue;
                    MutableUiState uiStateHolder = LoginViewModel.getUiState(loginViewModel);
                    // The first update clears the third field and sets the twelfth argument true
                    // before any account data is applied, so the switch is visible at once.
                    LoginUiState switchingState = LoginUiState.copy(
                            (LoginUiState) ((UiStateFlow) LoginViewModel.getUiState(loginViewModel)).getValue(),
                            null, null, false, null, null, null, null, null, null, null, false, true, null, null,
                            false, false, 253951);
                    UiStateFlow stateFlow = (UiStateFlow) uiStateHolder;
                    stateFlow.updateState(null, switchingState);
                    try {
                        MutableUiState accountStateHolder = LoginViewModel.getUiState(loginViewModel);
                        // Puts the draft's username, password, server URL and label into the state
                        // before auto-login, so the login reads them from state.
                        LoginUiState accountState = LoginUiState.copy(
                                (LoginUiState) ((UiStateFlow) LoginViewModel.getUiState(loginViewModel)).getValue(),
                                accountDraft.username, accountDraft.password, false, null, null, null, null, null,
                                null, null, false, false, accountDraft.serverUrl, accountDraft.label, false, false,
                                200700);
                        UiStateFlow accountFlow = (UiStateFlow) accountStateHolder;
                        accountFlow.updateState(null, accountState);
                        // Starts auto-login with the reason "account_switch". An exception thrown
                        // synchronously from here lands in the catch below.
                        LoginViewModel.invokeAutoLogin(loginViewModel, "account_switch");
                    } catch (Exception e) {
                        MutableUiState errorStateHolder = LoginViewModel.getUiState(loginViewModel);
                        LoginUiState current = (LoginUiState) ((UiStateFlow) LoginViewModel.getUiState(loginViewModel)).getValue();
                        Context context = LoginViewModel.getAppContext(loginViewModel);
                        String message = e.getMessage();
                        // The error text comes from the switching-account resource filled with the
                        // exception message, or with "" when the message is null.
                        LoginUiState errorState = LoginUiState.copy(current, null, null, false, null, null, null,
                                context.getString(R.string.error_switching_account_detail,
                                message != null ? message : ""), null, null, null, false, false, null, null, false,
                                false, 253823);
                        UiStateFlow errorFlow = (UiStateFlow) errorStateHolder;
                        errorFlow.updateState(null, errorState);
                    }
                    return Unit.INSTANCE;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 10: {
                try {
                    ResultKt.throwOnFailure(obj);
                    LaunchScope scope = (LaunchScope) this.capturedValue;
                    LiveTVViewModel liveTvViewModel = (LiveTVViewModel) this.capturedArg;
                    MutableUiState uiStateHolder = LiveTVViewModel.getUiStateHolder(liveTvViewModel);
                    // Copies the current live TV state with the ninth and tenth arguments true,
                    // then writes it before launching the loads.
                    LiveTvUiState loadingState = LiveTvUiState.copy(
                            (LiveTvUiState) ((UiStateFlow) LiveTVViewModel.getUiStateHolder(liveTvViewModel)).getValue(),
                            null, null, null, null, null, null, null, null, true, true, false, null, null, null,
                            false, false, null, null, false, false, false, false, null, null, false, null, null,
                            false, null, 536870143);
                    UiStateFlow stateFlow = (UiStateFlow) uiStateHolder;
                    stateFlow.updateState(null, loadingState);
                    // Launches live TV jobs 2 and 3 in the receiver scope without waiting.
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LiveTvLambda(liveTvViewModel, null, 2));
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LiveTvLambda(liveTvViewModel, null, 3));
                    return Unit.INSTANCE;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 9: {
                try {
                    ResultKt.throwOnFailure(obj);
                    LiveFavoritesState favoritesState = (LiveFavoritesState) this.capturedValue;
                    FavoriteEntry favoriteEntry = (FavoriteEntry) this.capturedArg;
                    // The same userId is used to read and to write back, so other users'
                    // favourites pass through unchanged.
                    String userId = favoriteEntry.userId;
                    // A user with no entry gets the default instance, whose item list is empty, so
                    // their first favourite creates the entry.
                    UserLiveFavorites userFavorites = favoritesState.getFavoritesByUserOrDefault(userId,
                            UserLiveFavorites.getDefaultInstance());
                    List<LiveFavoriteItem> itemsList = userFavorites.getItemsList();
                    // Drops every existing item the selector matches, meaning the same stream and
                    // not kids, into a new mutable list. For example, items with streams [5 kids,
                    // 5, 9] and entry stream 5 give [5 kids, 9].
                    ArrayList safeList = CollectionUtils.toMutableList(CollectionUtils.filterItems(
                            new IterableSequence(itemsList, 0), new PackageLabelSelector(favoriteEntry, 29)));
                    LiveFavoriteItem.Builder liveFavoriteItemBuilder = LiveFavoriteItem.newBuilder();
                    liveFavoriteItemBuilder.setStreamId(favoriteEntry.streamId);
                    liveFavoriteItemBuilder.setName(favoriteEntry.name);
                    String icon = favoriteEntry.icon;
                    // Protobuf string setters do not accept null, so a missing icon is stored as
                    // an empty string.
                    liveFavoriteItemBuilder.setIcon(icon != null ? icon : "");
                    liveFavoriteItemBuilder.setCategoryId(favoriteEntry.categoryId);
                    liveFavoriteItemBuilder.setUserId(favoriteEntry.userId);
                    liveFavoriteItemBuilder.setPosition(favoriteEntry.position);
                    // The new item goes to index 0. Continuing the example, the list becomes [new
                    // 5, 5 kids, 9], with the entry's own position value kept in the item.
                    safeList.add(0, liveFavoriteItemBuilder.build());
                    UserLiveFavorites.Builder userFavoritesBuilder = userFavorites.toBuilder();
                    // Clearing before addAllItems replaces the user's list instead of appending to
                    // it.
                    userFavoritesBuilder.clearItems();
                    userFavoritesBuilder.addAllItems(safeList);
                    LiveFavoritesState.Builder stateBuilder = favoritesState.toBuilder();
                    stateBuilder.putFavoritesByUser(userId, (UserLiveFavorites) userFavoritesBuilder.build());
                    // Protobuf messages are immutable, so the input state is unchanged and the new
                    // state is the result.
                    return stateBuilder.build();
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 8: {
                try {
                    ResultKt.throwOnFailure(obj);
                    // The receiver scope's context supplies the Job whose cancellation can
                    // interrupt the block.
                    CoroutineContext coroutineContext = ((LaunchScope) this.capturedValue).getCoroutineContext();
                    Lambda block = (Lambda) this.capturedArg;
                    // Runs the request on the calling thread, tied to the cancellation of the parent job.
                    try {
                        if (false) {
                            throw (InterruptedException) null;
                        }
                        JobHandle job;
                        // The awaiter records the current thread when it is built, and that is the
                        // thread that runs the block.
                        BlockingAwaiter awaiter = new BlockingAwaiter(job = DelayUtils.createJob(coroutineContext));
                        // With onCancelling and invokeImmediately both true, the handler runs as
                        // soon as the job starts cancelling, or at once if it is already
                        // cancelling.
                        awaiter.handle = job.invokeOnCompletionHandler(true, true, awaiter);
                        AtomicIntegerFieldUpdater stateUpdater = BlockingAwaiter.stateUpdater;
                        while (true) {
                            // State 0 passes a compare-and-set to 0 and runs the block, and a
                            // failed set loops. States 2 and 3 also fall through to the block. Any
                            // other state goes to reportState, which throws IllegalStateException.
                            int state = stateUpdater.get(awaiter);
                            if (state != 0) {
                                if (state != 2 && state != 3) {
                                    BlockingAwaiter.reportState(state);
                                    throw null;
                                }
                            } else if (!stateUpdater.compareAndSet(awaiter, state, 0)) {
                                continue;
                            }
                            try {
                                // The block's value is returned from invokeSuspend, and invoke
                                // hands it to the caller.
                                return ((Function0) block).invoke();
                            } finally {
                                // Runs whether the block returns or throws. It either disposes the
                                // handler, or clears an interrupt set by cancellation.
                                awaiter.release();
                            }
                        }
                    } catch (InterruptedException interruptedException) {
                        // An interrupt caused by parent cancellation comes out as
                        // CancellationException, with the InterruptedException as its cause.
                        throw new CancellationException("Blocking call was interrupted due to parent cancellation")
                                .initCause(interruptedException);
                    }
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 7: {
                try {
                    String defaultError = "unknown_error";
                    ResultKt.throwOnFailure(obj);
                    try {
                        // GET of the backup for the id in capturedValue, returned as the response
                        // body string.
                        String body = RemoteApi.INSTANCE.performFavoritesBackupGet((String) this.capturedValue);
                        // A null or blank body skips parsing and falls through to NoRestoreResult.
                        if (!StringUtils.isNullOrBlank(body)) {
                            // Parsed with the service's own Gson instance.
                            RestoreResponse response = ((FavoritesBackupService) this.capturedArg).gson
                                    .fromJson(body, RestoreResponse.class);
                            Boolean success = response.getSuccess();
                            Boolean isTrue = Boolean.TRUE;
                            // success must be exactly TRUE; null and false both count as failure.
                            // For example {"success":false,"error":"expired"} gives
                            // ErrorResult("expired"), and without an error field it gives
                            // "unknown_error".
                            if (!Intrinsics.areEqual(success, isTrue)) {
                                String error = response.getError();
                                return new ErrorResult(error == null ? "unknown_error" : error);
                            }
                            // Success with has_backup TRUE and a non-null favourites list gives
                            // SuccessResult. has_backup false or null, or null favourites, reach
                            // NoRestoreResult below.
                            if (Intrinsics.areEqual(response.getHas_backup(), isTrue) && response.getFavorites() != null) {
                                response.getFavorites().size();
                                return new SuccessResult(response.getFavorites());
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        // Caught before the general Exception handler, so malformed JSON maps to
                        // its own fixed code.
                        return new ErrorResult("json_parse_error");
                    } catch (Exception e) {
                        // Any other failure reports its message, or "unknown_error" when the
                        // message is null.
                        String message = e.getMessage();
                        return new ErrorResult(message != null ? message : defaultError);
                    }
                    // Reached for a blank body, or a successful response with no usable backup.
                    return NoRestoreResult.INSTANCE;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 6: {
                try {
                    // Forwards the captured item to the episode view model's selectItem.
                    ResultKt.throwOnFailure(obj);
                    ((EpisodeSelectionViewModel) this.capturedValue).selectItem((PlaybackItem) this.capturedArg);
                    return Unit.INSTANCE;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 5: {
                try {
                    ResultKt.throwOnFailure(obj);
                    DomainPrefs domainPrefs = (DomainPrefs) this.capturedValue;
                    // Returns the callback's value for the DomainPrefs, which invoke passes to its
                    // caller.
                    return ((Callback) this.capturedArg).invoke(domainPrefs);
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 4: {
                try {
                    ResultKt.throwOnFailure(obj);
                    // The state is set false only when the captured list is empty; a non-empty
                    // list leaves it as it is.
                    if (((List) this.capturedValue).isEmpty()) {
                        ((MutableState) this.capturedArg).setValue(Boolean.FALSE);
                    }
                    return Unit.INSTANCE;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 3: {
                try {
                    // Forwards the captured item to the details view model's selectItem.
                    ResultKt.throwOnFailure(obj);
                    ((ContentDetailsViewModel) this.capturedValue).selectItem((PlaybackItem) this.capturedArg);
                    return Unit.INSTANCE;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 2: {
                try {
                    ResultKt.throwOnFailure(obj);
                    // The action runs only while the Boolean state is true.
                    if ((Boolean) ((State) this.capturedArg).getValue()) {
                        ((ActionCallback) this.capturedValue).invoke();
                    }
                    return Unit.INSTANCE;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 1: {
                try {
                    // The first state is set to 0L and then the second to false, both in the same
                    // run.
                    ResultKt.throwOnFailure(obj);
                    ((MutableState) this.capturedValue).setValue(0L);
                    ((MutableState) this.capturedArg).setValue(Boolean.FALSE);
                    return Unit.INSTANCE;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            case 0: {
                try {
                    // The Account is cast before the failure check; only its id is compared.
                    Account account = (Account) this.capturedArg;
                    ResultKt.throwOnFailure(obj);
                    AccountsState accountsState = (AccountsState) this.capturedValue;
                    GeneratedMessageLite result = accountsState;
                    // Only fills a missing active id. An existing non-blank id is never replaced,
                    // and an empty account list leaves the state as it is.
                    if (StringUtils.isNullOrBlank(accountsState.getActiveAccountId())) {
                        List<Account> accountsList = accountsState.getAccountsList();
                        if (!accountsList.isEmpty()) {
                            Iterator<Account> iterator = accountsList.iterator();
                            // Stops at the first account whose id equals the captured one. If none
                            // matches, the original state is returned unchanged.
                            do {
                                if (!iterator.hasNext()) {
                                    return result;
                                }
                            } while (!Intrinsics.areEqual(iterator.next().getId(), account.getId()));
                            // For example, with no active id and accounts "a" and "b", capturing
                            // "b" returns a copy whose active id is "b".
                            AccountsState.Builder accountsStateBuilder = (AccountsState.Builder) result.toBuilder();
                            accountsStateBuilder.setActiveAccountId(account.getId());
                            result = accountsStateBuilder.build();
                        }
                    }
                    return result;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
            default: {
                try {
                    ResultKt.throwOnFailure(obj);
                    // The current slot state is the start receiver, and the expected one was
                    // captured in the template.
                    SharedFlowState current = (SharedFlowState) this.capturedValue;
                    SharedFlowState expected = (SharedFlowState) this.capturedArg;
                    // True only when expected is neither the completed nor the cancelled marker
                    // and current is the same instance as expected. Two different instances give
                    // false.
                    return expected instanceof CompletedFlowState || expected instanceof CancelledFlowState
                            || current != expected ? false : true;
                } catch (Throwable error) {
                    throw rethrow(error);
                }
            }
        }
    }

    /**
     * Never returns. Casting to the generic Throwable type lets checked exceptions pass through
     * without wrapping, and the throw written before each call lets the enclosing method end there
     * under Java's flow rules.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** A value transform or a one-value callback (cases 5 and 15). */
    public interface Callback {
        /**
         * Gets the captured value; in case 5 its return value becomes the body's result.
         */
        Object invoke(Object value);
    }

    /** An action run when a State turns true (cases 2 and 17). */
    public interface ActionCallback {
        /**
         * Called with no arguments when the watched Boolean state is true.
         */
        void invoke();
    }

    /** Answers with a flag (case 23). */
    public interface BooleanCallback {
        /**
         * Called with false when the settings state asks to close.
         */
        void invoke(Boolean value);
    }

    /** kotlin.text's isNullOrBlank and contains(other, ignoreCase). */
    static final class StringUtils {
        static boolean isNullOrBlank(String text) {
            // True for null or text made only of whitespace characters.
            return text == null || kotlin.text.StringsKt.isBlank(text);
        }

        static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
            // With ignoreCase false the match is case-sensitive, as case 26 uses it.
            return kotlin.text.StringsKt.contains(text, other, ignoreCase);
        }
    }

    /** A resource the player holds, released when its effect leaves (case 20). */
    public interface ResourceHolder {
        /**
         * Called once per run of case 20; anything it throws is ignored there.
         */
        void release();
    }

    /** The device-provisioning answer to a DELETE (case 26). */
    static final class ProvisionResult {
        /**
         * Filled by Gson by field name; a missing field stays null.
         */
        Boolean success;
        String message;

        boolean isValid() {
            // Only an explicit TRUE is valid; null or false are not.
            return Boolean.TRUE.equals(this.success);
        }

        void apply() {
            // Logs the server message as a warning; a null message appears as "null".
            Log.w("SettingsViewModel", "device provision delete refused: " + this.message);
        }
    }

    /** kotlin.collections' asSequence, filterNot and toMutableList as case 9 calls them. */
    static final class IterableSequence implements kotlin.sequences.Sequence {
        /**
         * The source list, not copied; each iterator call walks it afresh.
         */
        private final Iterable items;

        IterableSequence(Iterable items, int kind) {
            this.items = items;
        }

        @Override
        public Iterator iterator() {
            // Returns a new iterator over the source, so the sequence can be traversed more than
            // once.
            return this.items.iterator();
        }
    }

    /**
     * Sequence helpers that case 9 chains to drop matching favourites and copy the rest.
     */
    static final class CollectionUtils {
        static kotlin.sequences.Sequence filterItems(kotlin.sequences.Sequence sequence, kotlin.jvm.functions.Function1 predicate) {
            // filterNot keeps the items for which the predicate is false, lazily, in source order.
            return kotlin.sequences.SequencesKt.filterNot(sequence, predicate);
        }

        static ArrayList toMutableList(kotlin.sequences.Sequence sequence) {
            // toCollection returns the collection it was given, so the ArrayList cast holds.
            return (ArrayList) kotlin.sequences.SequencesKt.toCollection(sequence, new ArrayList());
        }
    }

    /** Matches the saved (not kids) favourites of the entry's stream (case 9 drops them before adding it again). */
    static final class PackageLabelSelector implements kotlin.jvm.functions.Function1<Object, Boolean> {
        /**
         * The entry whose stream id the selector compares against.
         */
        private final FavoriteEntry entry;

        PackageLabelSelector(FavoriteEntry entry, int kind) {
            this.entry = entry;
        }

        @Override
        public Boolean invoke(Object item) {
            // True means the item is dropped: same stream id as the entry, and not marked kids.
            return ((LiveFavoriteItem) item).getStreamId() == this.entry.streamId && !((LiveFavoriteItem) item).getIsKids();
        }
    }

    /** kotlinx.coroutines' Job as runInterruptible (case 8) holds it. */
    static final class JobHandle {
        /**
         * The Job taken from the coroutine context; its completion handler drives the awaiter.
         */
        final kotlinx.coroutines.Job job;

        JobHandle(kotlinx.coroutines.Job job) {
            this.job = job;
        }

        kotlinx.coroutines.DisposableHandle invokeOnCompletionHandler(boolean onCancelling, boolean invokeImmediately, BlockingAwaiter awaiter) {
            // Registers the awaiter as the handler; the returned handle is disposed in release
            // when the block ends normally.
            return this.job.invokeOnCompletion(onCancelling, invokeImmediately, awaiter);
        }
    }

    /**
     * Looks up the Job for case 8's blocking call.
     */
    static final class DelayUtils {
        static JobHandle createJob(CoroutineContext context) {
            // Wraps the Job found in the given context.
            return new JobHandle(kotlinx.coroutines.JobKt.getJob(context));
        }
    }

    /**
     * runInterruptible's ThreadState: interrupts the blocked thread when the job is cancelled while
     * the request runs (state 0 working, 1 interrupting, 2 finished, 3 interrupted).
     */
    static final class BlockingAwaiter implements kotlin.jvm.functions.Function1<Throwable, Unit> {
        /**
         * Lets invoke, release and case 8 change state atomically across threads.
         */
        static final AtomicIntegerFieldUpdater<BlockingAwaiter> stateUpdater =
                AtomicIntegerFieldUpdater.newUpdater(BlockingAwaiter.class, "state");
        /**
         * volatile so the cancelling thread and the blocked thread see each other's writes.
         */
        private volatile int state;
        /**
         * The thread that builds the awaiter, which is the one later interrupted; build it on the
         * thread that runs the block.
         */
        private final Thread thread = Thread.currentThread();
        /**
         * Set after registration; release disposes it so a cancellation after completion no longer
         * interrupts the thread.
         */
        kotlinx.coroutines.DisposableHandle handle;

        BlockingAwaiter(JobHandle job) {
        }

        @Override
        public Unit invoke(Throwable cause) {
            // Called on cancellation. A non-zero state means the block is done or already
            // interrupted, so it returns. Otherwise it moves 0 to 1, interrupts the thread and
            // stores 3; a lost race retries.
            while (true) {
                int current = this.state;
                if (current != 0) {
                    return Unit.INSTANCE;
                }
                if (stateUpdater.compareAndSet(this, 0, 1)) {
                    this.thread.interrupt();
                    this.state = 3;
                    return Unit.INSTANCE;
                }
            }
        }

        /**
         * State 0 moves to 2 and disposes the handler. State 1 spins until invoke stores 3. State
         * 3 clears the interrupt. State 2 returns.
         */
        void release() {
            while (true) {
                int current = this.state;
                if (current == 0) {
                    if (stateUpdater.compareAndSet(this, 0, 2)) {
                        if (this.handle != null) {
                            this.handle.dispose();
                        }
                        return;
                    }
                } else if (current == 1) {
                    continue;
                } else {
                    if (current == 3) {
                        // Clears the interrupt flag so a cancellation interrupt does not leak into
                        // later work on this thread.
                        Thread.interrupted();
                    }
                    return;
                }
            }
        }

        static void reportState(int state) {
            // Always throws, naming the unexpected state number.
            throw new IllegalStateException("Illegal state " + state);
        }
    }

    /** The states of a shared-flow slot that case 27 compares (kotlinx.coroutines internals). */
    static class SharedFlowState {
    }

    /**
     * Marker for a completed slot; case 27 returns false whenever the expected state is one.
     */
    static final class CompletedFlowState extends SharedFlowState {
    }

    /**
     * Marker for a cancelled slot; case 27 returns false whenever the expected state is one.
     */
    static final class CancelledFlowState extends SharedFlowState {
    }
}
