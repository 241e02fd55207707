package app.player;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.InspectorInfo;

import com.torbevio.cbplayer.feature.livetv.LiveTVViewModel;
import com.torbevio.cbplayer.feature.movies.MoviesViewModel;
import com.torbevio.cbplayer.feature.player.osd.OsdViewModel;
import com.torbevio.cbplayer.feature.series.SeriesViewModel;

import java.util.List;
import java.util.Set;

public final class ScrollableLambda extends ChannelRequest implements UnaryFunction {
    public final Object primary;
    public final boolean flag;
    public final Object secondary;
    // Kind will control the flow through the lambda
    public final int kind;

    /**
     * kind selects the branch in invoke; the other constructors fix it at 6 and 5.
     */
    public ScrollableLambda(int kind, Object primary, boolean flag, Object secondary) {
        super(1);
        this.kind = kind;
        this.primary = primary;
        this.flag = flag;
        this.secondary = secondary;
    }

    public ScrollableLambda(InteractionTracker interactionSource, ScrollerPosition scrollerPosition, boolean enabled) {
        super(1);
        this.kind = 6;
        this.primary = scrollerPosition;
        this.secondary = interactionSource;
        this.flag = enabled;
    }

    public ScrollableLambda(boolean selected, SelectableItem item, MutableState state) {
        super(1);
        this.kind = 5;
        this.flag = selected;
        this.primary = item;
        this.secondary = state;
    }

    /**
     * Kinds 1 to 4 return a Boolean: true if the category id is in the set, or, when flag is set,
     * if the view model's name check matches. Kind 0 registers a listener and returns its
     * disposer. Kind 5 adds the key to the state set when flag is true and removes it otherwise.
     * Every other kind fills inspector info. Kinds 5 and default return Unit.
     */
    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                final DisposableEffectScope scope = (DisposableEffectScope) arg;
                ListenerHost host;
                final HostListener listener = new HostListener(this.flag, (List) this.secondary, host = (ListenerHost) this.primary);
                host.listeners.add(listener);
                // The disposer removes this listener from the host when the effect leaves
                // composition.
                return new EffectDisposer(1, host, listener);
            case 1:
                MovieCategory liveCategory = (MovieCategory) arg;
                return ((Set) this.primary).contains(liveCategory.getId()) || this.flag && LiveTVViewModel.isCategoryBlankStatic((LiveTVViewModel) this.secondary, liveCategory.getName());
            case 2:
                MovieCategory movieCategory = (MovieCategory) arg;
                return ((Set) this.primary).contains(movieCategory.getId()) || this.flag && MoviesViewModel.checkAdultCategory((MoviesViewModel) this.secondary, movieCategory.getName());
            case 3:
                MovieCategory osdCategory = (MovieCategory) arg;
                return ((Set) this.primary).contains(osdCategory.getId()) || this.flag && OsdViewModel.isAdultName((OsdViewModel) this.secondary, osdCategory.getName());
            case 4:
                MovieCategory seriesCategory = (MovieCategory) arg;
                return ((Set) this.primary).contains(seriesCategory.getId()) || this.flag && SeriesViewModel.isHiddenCategory((SeriesViewModel) this.secondary, seriesCategory.getName());
            case 5:
                final String key = ((SelectableItem) this.primary).key;
                final MutableState mutableState = (MutableState) this.secondary;
                List SETTINGS_ID_CONTENTS = SettingsScreenKt.items;
                mutableState.setValue(this.flag ? SetUtils.withElement((Set<String>) mutableState.getValue(), key) : SetUtils.withoutElement((Set<String>) mutableState.getValue(), key));
                break;
            default:
                final InspectorInfo info = (InspectorInfo) arg;
                // Setting values for InspectorInfo node
                info.setName("textFieldScrollable");
                info.getProperties().set("scrollerPosition", (ScrollerPosition) this.primary);
                info.getProperties().set("interactionSource", (InteractionTracker) this.secondary);
                info.getProperties().set("enabled", this.flag);
        }

        return Unit.INSTANCE;
    }
}
