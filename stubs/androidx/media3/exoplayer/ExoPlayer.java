// Stand-in for media3's androidx.media3.exoplayer.ExoPlayer (not the real library; renders no
// video): a Player built by ExoPlayer.Builder whose player keeps the playback state, asks the
// stream's server whether the media item plays, and calls its listeners.
package androidx.media3.exoplayer;

import android.content.Context;

import androidx.media3.common.Player;

import java.util.Objects;

public interface ExoPlayer extends Player {

    final class Builder {
        private boolean buildCalled;

        public Builder(Context context) {
            Objects.requireNonNull(context);
        }

        /** Builds the player; its listeners are called on the looper of the calling thread (or the main one). */
        public ExoPlayer build() {
            if (buildCalled) {
                throw new IllegalStateException("build() was already called");
            }
            buildCalled = true;
            return new ExoPlayerImpl();
        }
    }
}
