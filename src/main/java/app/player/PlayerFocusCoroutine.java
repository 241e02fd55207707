/*
 * Coroutine body in three variants. Two variants start paired load jobs for the movies or the
 * series view model. The third moves input focus between a PlayerView and another view. Each run
 * goes through invoke, which calls create to make a fresh copy bound to the new continuation and
 * then runs invokeSuspend on that copy once. The load variants get the coroutine scope in L$0 from
 * create, while the focus variant keeps its view there.
 */
package app.player;

import android.view.View;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.lifecycle.ViewModel;
import androidx.media3.ui.PlayerView;

import com.torbevio.cbplayer.feature.movies.MoviesViewModel;
import com.torbevio.cbplayer.feature.series.SeriesViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class PlayerFocusCoroutine extends CoroutineLambdaBase implements Function2 {
    // 0 loads movies, 1 moves focus between the player and the screen, any other value loads series.
    public final int variant;
    /**
     * Holds the view model for the load variants, and the preview-player flag state for the focus
     * variant.
     */
    public final Object $target;
    /**
     * Holds the search text for the load variants, and the PlayerView state for the focus variant.
     */
    public final Object $argument;
    public final boolean $flag;
    /**
     * For the load variants this is the scope, set by create; for the focus variant it is the view
     * to focus, set by its constructor.
     */
    public Object L$0;

    public PlayerFocusCoroutine(ViewModel viewModel, String text, boolean z, Continuation continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.$target = viewModel;
        this.$argument = text;
        this.$flag = z;
    }

    public PlayerFocusCoroutine(boolean z, View view, MutableState mutableState, MutableState mutableState2, Continuation continuation) {
        super(2, continuation);
        this.variant = 1;
        this.$flag = z;
        this.L$0 = view;
        this.$target = mutableState;
        this.$argument = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.variant) {
            case 0: {
                // A new instance is made for each run, so the scope stored in L$0 is never shared
                // between runs.
                PlayerFocusCoroutine coroutine = new PlayerFocusCoroutine((MoviesViewModel) this.$target, (String) this.$argument, this.$flag, continuation, 0);
                coroutine.L$0 = obj;
                return coroutine;
            }
            case 1: {
                View view = (View) this.L$0;
                MutableState hasPreviewPlayer = (MutableState) this.$target;
                MutableState playerViewState = (MutableState) this.$argument;
                // The focus copy needs no scope, so the incoming receiver is not stored.
                return new PlayerFocusCoroutine(this.$flag, view, hasPreviewPlayer, playerViewState, continuation);
            }
            default: {
                PlayerFocusCoroutine coroutine = new PlayerFocusCoroutine((SeriesViewModel) this.$target, (String) this.$argument, this.$flag, continuation, 2);
                coroutine.L$0 = obj;
                return coroutine;
            }
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (variant) {
            case 0: {
                // The result of invokeSuspend is discarded and Unit is returned; none of the
                // branches suspend.
                PlayerFocusCoroutine coroutine = (PlayerFocusCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                PlayerFocusCoroutine coroutine = (PlayerFocusCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
            default: {
                PlayerFocusCoroutine coroutine = (PlayerFocusCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.variant) {
            case 0: {
                ResultKt.throwOnFailure(obj);
                CoroutineScope scope = (CoroutineScope) this.L$0;
                MoviesViewModel viewModel = (MoviesViewModel) this.$target;
                String text = (String) this.$argument;
                boolean flag = this.$flag;
                // Two child jobs start in the caller's scope with default start, so this body
                // returns at once while they run. The two jobs are built with different
                // constructor argument orders.
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MoviesLoadJob(viewModel, text, flag, null));
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MoviesLoadJob(flag, text, viewModel, null));
                return Unit.INSTANCE;
            }
            case 1: {
                View view = (View) this.L$0;
                State playerViewState = (MutableState) this.$argument;
                ResultKt.throwOnFailure(obj);
                // When the flag is false nothing changes, whatever the other states hold.
                if (this.$flag) {
                    // While a preview player is shown, the PlayerView first gives up focus, and
                    // then the view requests focus in both key and touch modes.
                    if (((Boolean) ((MutableState) this.$target).getValue()).booleanValue()) {
                        PlayerView playerView = (PlayerView) playerViewState.getValue();
                        if (playerView != null) {
                            playerView.setFocusable(false);
                            playerView.setFocusableInTouchMode(false);
                            playerView.clearFocus();
                        }
                        // Focus is requested even when the PlayerView state is null.
                        view.requestFocus();
                        view.requestFocusFromTouch();
                    } else {
                        PlayerView playerView2 = (PlayerView) playerViewState.getValue();
                        if (playerView2 != null) {
                            playerView2.setFocusable(true);
                            playerView2.setFocusableInTouchMode(true);
                            // Focusability is restored at once, but the runnable is posted, so it
                            // runs later from the view's message queue after this body returns.
                            playerView2.post(new ViewRunnable(playerView2, 2));
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                ResultKt.throwOnFailure(obj);
                CoroutineScope scope = (CoroutineScope) this.L$0;
                SeriesViewModel viewModel = (SeriesViewModel) this.$target;
                String text = (String) this.$argument;
                boolean flag = this.$flag;
                // The same two-job launch as the movies branch, against the series view model.
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SeriesLoadJob(viewModel, text, flag, null));
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SeriesLoadJob(flag, text, viewModel, null));
                return Unit.INSTANCE;
            }
        }
    }
}
