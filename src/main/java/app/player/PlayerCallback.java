/*
 * Two-argument callback that starts playback of a captured live channel on a new stream URL: the
 * first argument is the URL and the second is ignored. Both id values run the same code, and
 * nothing happens when the view model is null or the URL is empty.
 */
package app.player;

import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

public final class PlayerCallback extends Lambda implements Function2 {
    public final int id;
    public final LivePlayerViewModel model;
    public final LiveChannel base;

    public PlayerCallback(LivePlayerViewModel livePlayerViewModel, LiveChannel channel, int id) {
        super(2);
        this.id = id;
        this.model = livePlayerViewModel;
        this.base = channel;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.id) {
            case 0:
                String value = (String) first;
                String secondValue = (String) second;
                LivePlayerViewModel livePlayerViewModel = this.model;
                // For example, an empty string is skipped, while "x" plays what withStreamUrl
                // builds from the channel and "x".
                if (livePlayerViewModel != null && value.length() > 0) {
                    livePlayerViewModel.play(LivePlayerViewModel.withStreamUrl(this.base, value));
                }
                return Unit.INSTANCE;
            default:
                String otherValue = (String) first;
                String otherSecondValue = (String) second;
                LivePlayerViewModel otherViewModel = this.model;
                if (otherViewModel != null && otherValue.length() > 0) {
                    otherViewModel.play(LivePlayerViewModel.withStreamUrl(this.base, otherValue));
                }
                return Unit.INSTANCE;
        }
    }
}
