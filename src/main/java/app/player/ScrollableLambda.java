/*
 * One-argument function whose behaviour is picked by kind. Kind 0 registers a listener on a host
 * when a disposable effect starts and returns a disposer that removes it; kinds 1 to 4 test
 * whether a category's id is in a set or, when flag is set, whether the matching view model treats
 * its name as adult; kind 5 adds or removes an item key in a set held in mutable state; kind 6 and
 * any unknown kind describe a scrollable text field to the inspector. primary, secondary and flag
 * mean different things per kind, so each branch casts them to what it expects.
 */
package app.player;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.InspectorInfo;

import com.torbevio.cbplayer.feature.livetv.LiveTVViewModel;
import com.torbevio.cbplayer.feature.movies.MoviesViewModel;
import com.torbevio.cbplayer.feature.player.osd.OsdViewModel;
import com.torbevio.cbplayer.feature.series.SeriesViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

public final class ScrollableLambda extends Lambda implements Function1 {
    /**
     * Its type depends on kind: the listener host, an id set, a selectable item or the scroller
     * position.
     */
    public final Object primary;
    public final boolean flag;
    /**
     * Its type depends on kind: the listener items, a view model, a mutable set state or the
     * interaction source.
     */
    public final Object secondary;
    // Kind will control the flow through the lambda
    public final int kind;

    public ScrollableLambda(int kind, Object primary, boolean flag, Object secondary) {
        super(1);
        this.kind = kind;
        this.primary = primary;
        this.flag = flag;
        this.secondary = secondary;
    }

    /**
     * Fixes kind 6, which the default branch handles.
     */
    public ScrollableLambda(MutableInteractionSource interactionSource, Object scrollerPosition, boolean enabled) {
        super(1);
        this.kind = 6;
        this.primary = scrollerPosition;
        this.secondary = interactionSource;
        this.flag = enabled;
    }

    /**
     * Fixes kind 5; flag decides whether invoking adds or removes the item's key.
     */
    public ScrollableLambda(boolean selected, SelectableItem item, MutableState state) {
        super(1);
        this.kind = 5;
        this.flag = selected;
        this.primary = item;
        this.secondary = state;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                final DisposableEffectScope scope = (DisposableEffectScope) arg;
                ListenerHost host;
                // The listener is added when the effect enters composition and removed when the
                // returned disposer runs.
                final HostListener listener = new HostListener(this.flag, (List) this.secondary, host = (ListenerHost) this.primary);
                host.listeners.add(listener);
                return new EffectDisposer(1, host, listener);
            case 1:
                MovieCategory liveCategory = (MovieCategory) arg;
                // Kinds 1 to 4 return a Boolean instead of Unit. The id check comes first, so the
                // name check runs only for ids not in the set and only while flag is true.
                return ((Set) this.primary).contains(liveCategory.getId()) || this.flag && LiveTVViewModel.checkAdultCategory((LiveTVViewModel) this.secondary, liveCategory.getName());
            case 2:
                MovieCategory movieCategory = (MovieCategory) arg;
                return ((Set) this.primary).contains(movieCategory.getId()) || this.flag && MoviesViewModel.checkAdultCategory((MoviesViewModel) this.secondary, movieCategory.getName());
            case 3:
                MovieCategory osdCategory = (MovieCategory) arg;
                return ((Set) this.primary).contains(osdCategory.getId()) || this.flag && OsdViewModel.isAdultName((OsdViewModel) this.secondary, osdCategory.getName());
            case 4:
                MovieCategory seriesCategory = (MovieCategory) arg;
                return ((Set) this.primary).contains(seriesCategory.getId()) || this.flag && SeriesViewModel.checkAdultCategory((SeriesViewModel) this.secondary, seriesCategory.getName());
            case 5:
                final String key = ((SelectableItem) this.primary).key;
                final MutableState mutableState = (MutableState) this.secondary;
                // plus and minus return new sets, so the state receives a new value. For example,
                // {a} with key b and flag true becomes {a, b}; {a, b} with key a and flag false
                // becomes {b}.
                mutableState.setValue(this.flag ? SetsKt.plus((Set<String>) mutableState.getValue(), key) : SetsKt.minus((Set<String>) mutableState.getValue(), key));
                break;
            default:
                final InspectorInfo info = (InspectorInfo) arg;
                // Setting values for InspectorInfo node
                info.setName("textFieldScrollable");
                info.getProperties().set("scrollerPosition", this.primary);
                info.getProperties().set("interactionSource", (MutableInteractionSource) this.secondary);
                info.getProperties().set("enabled", this.flag);
        }

        return Unit.INSTANCE;
    }

    /** Holds the listeners that kind 0 registers while its effect is in composition. */
    public static final class ListenerHost {
        public final List<HostListener> listeners = new ArrayList<>();
    }

    /** A listener registered by kind 0: its flag, its items and the host it belongs to. */
    public static final class HostListener {
        public final boolean flag;
        public final List items;
        public final ListenerHost host;

        public HostListener(boolean flag, List items, ListenerHost host) {
            this.flag = flag;
            this.items = items;
            this.host = host;
        }
    }

    /** The effect's disposer: removes the listener from its host. */
    public static final class EffectDisposer implements DisposableEffectResult {
        private final ListenerHost host;
        private final HostListener listener;

        /**
         * kind is accepted but not stored.
         */
        public EffectDisposer(int kind, ListenerHost host, HostListener listener) {
            this.host = host;
            this.listener = listener;
        }

        @Override
        public void dispose() {
            // Removes the first entry equal to this listener; HostListener keeps the default
            // identity equality.
            this.host.listeners.remove(this.listener);
        }
    }
}
