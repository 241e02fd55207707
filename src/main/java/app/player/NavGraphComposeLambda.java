/*
 * Content of the playback destination in the navigation graph. On each composition it reads the
 * current playback item from shared state. When an item is set, it shows the player screen, wired
 * to small nested callback objects. Those callbacks go back, return to the dashboard, pick an
 * episode, open a route, show a toast or close the player. They work by writing to the same
 * MutableState objects the graph holds, so a change made in one place recomposes the others.
 * Nothing is drawn while the playback item is null.
 */
package app.player;

import android.content.Context;
import android.widget.Toast;

import androidx.compose.animation.AnimatedContentScope;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavHostController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function4;

public final class NavGraphComposeLambda extends Lambda implements Function4 {
    /**
     * The fields hold references to the graph's states, so a value set here is seen by every other
     * reader.
     */
    public final MutableState<PlaybackItem> $playbackState;
    public final MutableState<Boolean> $shouldShow;
    public final MutableState<String> $titleState;
    public final NavHostController $navigator;
    public final MutableState $pickedItem;
    public final MutableState $pickCount;
    public final MutableState $resumePosition;
    public final Context $context;
    public final MutableState $fromEpisodes;

    public NavGraphComposeLambda(MutableState playbackState, MutableState shouldShow, MutableState titleState, NavHostController navigator, MutableState pickedItem, MutableState pickCount, MutableState resumePosition, Context context, MutableState fromEpisodes) {
        super(4);
        this.$playbackState = playbackState;
        this.$shouldShow = shouldShow;
        this.$titleState = titleState;
        this.$navigator = navigator;
        this.$pickedItem = pickedItem;
        this.$pickCount = pickCount;
        this.$resumePosition = resumePosition;
        this.$context = context;
        this.$fromEpisodes = fromEpisodes;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        AnimatedContentScope animatedScope = (AnimatedContentScope) obj;
        NavBackStackEntry backStackEntry = (NavBackStackEntry) obj2;
        Composer composer = (Composer) obj3;
        // The fourth argument is the changed mask, used here only for tracing.
        int intValue = ((Number) obj4).intValue();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1278459925, intValue, -1, "com.torbevio.cbplayer.navigation.CBPlayerNavGraph.<anonymous>.<anonymous> (CBPlayerNavGraph.kt:660)");
        }
        State playback = this.$playbackState;
        PlaybackItem pl = (PlaybackItem) playback.getValue();
        // A null item, e.g. after the close callback has cleared it, skips the screen entirely.
        if (pl != null) {
            // The show flag is read as a Boolean object and unboxed, so that state must never hold
            // null.
            boolean shouldShow = ((Boolean) this.$shouldShow.getValue()).booleanValue();
            // Arguments are positional, so the six callbacks must stay in the order back, play
            // next, navigate, message, close, home.
            Screens.playbackScreen(pl, (String) this.$titleState.getValue(), shouldShow, new NavigatorLambda(this.$navigator, 4), new NavigatorStateLambda(this.$navigator, this.$pickedItem, this.$pickCount, this.$resumePosition, 1), new NavigatorAction(this.$navigator, 3), new ContextLambda(this.$context, 0), new SharedLambda(playback, 4, this.$fromEpisodes, this.$context), new NavigatorLambda(this.$navigator, 5), composer, 8);
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }

    /** The player screen of the destination (PlayerScreen, through NavGraphParts). */
    static final class Screens {
        static void playbackScreen(PlaybackItem item, String title, boolean shouldShow, Function0 onBack, Function1 onPlayNext, Function1 onNavigate, Function1 onMessage, Function0 onClose, Function0 onHome, Composer composer, int changed) {
            // Passes every argument through unchanged, including the composer and changed mask, so
            // the callee runs in the same composition.
            NavGraphParts.playbackScreen(item, title, shouldShow, onBack, onPlayNext, onNavigate, onMessage, onClose, onHome, composer, changed);
        }
    }

    /** A navigator action without arguments: kind 4 goes back, kind 5 back to the dashboard. */
    static final class NavigatorLambda extends Lambda implements Function0 {
        private final NavHostController navigator;
        private final int kind;

        NavigatorLambda(NavHostController navigator, int kind) {
            super(0);
            this.navigator = navigator;
            this.kind = kind;
        }

        @Override
        public Object invoke() {
            // popBackStack with false pops down to the dashboard entry but keeps that entry on top
            // of the stack.
            if (this.kind == 5) {
                this.navigator.popBackStack("dashboard", false);
            } else {
                // Any other kind pops only the top entry.
                this.navigator.popBackStack();
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Variant 1 picks the next item to play (an episode): it is kept as picked, the pick counter goes
     * up, the resume position starts at 0, and its selection opens.
     */
    static final class NavigatorStateLambda extends Lambda implements Function1 {
        private final NavHostController navigator;
        private final MutableState picked;
        private final MutableState pickCount;
        private final MutableState position;
        private final int variant;

        NavigatorStateLambda(NavHostController navigator, MutableState picked, MutableState pickCount, MutableState position, int variant) {
            super(1);
            this.navigator = navigator;
            this.picked = picked;
            this.pickCount = pickCount;
            this.position = position;
            this.variant = variant;
        }

        @Override
        public Object invoke(Object item) {
            this.picked.setValue(item);
            // The counter is read as a Number and incremented, so even picking the same item again
            // changes the state, e.g. 3 becomes 4.
            this.pickCount.setValue(((Number) this.pickCount.getValue()).intValue() + 1);
            // Zero is stored as a long, so readers of the position state must expect a Long.
            this.position.setValue(0L);
            // The state is written before navigating, so the selection screen composes with the
            // new pick already set.
            this.navigator.navigate("episode_selection");
            return Unit.INSTANCE;
        }
    }

    /** Kind 3 opens the route it is given. */
    static final class NavigatorAction extends Lambda implements Function1 {
        private final NavHostController navigator;
        private final int kind;

        NavigatorAction(NavHostController navigator, int kind) {
            super(1);
            this.navigator = navigator;
            this.kind = kind;
        }

        @Override
        public Object invoke(Object route) {
            // The argument must be a String route; anything else fails the cast.
            this.navigator.navigate((String) route);
            return Unit.INSTANCE;
        }
    }

    /** Variant 0 shows the player's message as a toast. */
    static final class ContextLambda extends Lambda implements Function1 {
        private final Context context;
        private final int variant;

        ContextLambda(Context context, int variant) {
            super(1);
            this.context = context;
            this.variant = variant;
        }

        @Override
        public Object invoke(Object message) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            Toast.makeText(this.context, String.valueOf(message), Toast.LENGTH_SHORT).show();
            return Unit.INSTANCE;
        }
    }

    /**
     * Variant 4 of the merged SharedLambda (app.player.PlayerPickerRows holds the picker's variant 17):
     * closes the player by clearing what plays and the flag beside it.
     */
    static final class SharedLambda extends Lambda implements Function0 {
        private final MutableState playback;
        private final int variant;
        private final MutableState flag;
        private final Context context;

        SharedLambda(State playback, int variant, MutableState flag, Context context) {
            super(0);
            // The State is cast to MutableState, so it must be the writable state object the graph
            // passed in.
            this.playback = (MutableState) playback;
            this.variant = variant;
            this.flag = flag;
            this.context = context;
        }

        @Override
        public Object invoke() {
            // Clearing the item makes this destination's content draw nothing on the next
            // composition.
            this.playback.setValue(null);
            this.flag.setValue(Boolean.FALSE);
            return Unit.INSTANCE;
        }
    }
}
