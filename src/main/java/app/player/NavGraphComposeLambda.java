package app.player;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

/**
 * This is the nav-graph destination content for playback. It renders only while a playback item is
 * present.
 */
public final class NavGraphComposeLambda extends ChannelRequest implements FourArgFunction {
    public final MutableState<PlaybackItem> $playbackState;
    public final MutableState<Boolean> $shouldShow;
    public final MutableState<String> $titleState;
    public final Navigator $navigator;
    public final MutableState $state3;
    public final MutableState $state4;
    public final MutableState $state5;
    public final Context $context;
    public final MutableState $state6;

    public NavGraphComposeLambda(MutableState state, MutableState state2, MutableState state3, Navigator navigator, MutableState state4, MutableState state5, MutableState state6, Context context, MutableState state7) {
        super(4);
        this.$playbackState = state;
        this.$shouldShow = state2;
        this.$titleState = state3;
        this.$navigator = navigator;
        this.$state3 = state4;
        this.$state4 = state5;
        this.$state5 = state6;
        this.$context = context;
        this.$state6 = state7;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        NavStack animatedScope = (NavStack) obj;
        CoroutineState backStackEntry = (CoroutineState) obj2;
        Composer composer = (Composer) obj3;
        int intValue = ((Number) obj4).intValue();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1278459925, intValue, -1, "com.torbevio.cbplayer.navigation.CBPlayerNavGraph.<anonymous>.<anonymous> (CBPlayerNavGraph.kt:660)");
        }
        // The playback state is read during composition, so setting it to null removes the screen
        // on the next recomposition.
        State playback = this.$playbackState;
        PlaybackItem pl = (PlaybackItem) playback.getValue();
        // With no current item, nothing is drawn and the destination stays empty rather than
        // failing.
        if (pl != null) {
            boolean shouldShow = ((Boolean) this.$shouldShow.getValue()).booleanValue();
            // Every callback captures the navigator or context when this call runs. The trailing 8
            // is the changed mask passed to playbackScreen.
            CoroutineUtils.playbackScreen(pl, (String) this.$titleState.getValue(), shouldShow, new NavigatorLambda(this.$navigator, 4), new NavigatorStateLambda(this.$navigator, this.$state3, this.$state4, this.$state5, 1), new NavigatorAction(this.$navigator, 3), new ContextLambda(this.$context, 0), new SharedLambda(playback, 4, this.$state6, this.$context), new NavigatorLambda(this.$navigator, 5), composer, 8);
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}
