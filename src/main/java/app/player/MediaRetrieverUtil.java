/*
 * Points a MediaMetadataRetriever at a MediaDataSource so metadata is read through that source.
 */
package app.player;

import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;

public abstract class MediaRetrieverUtil {
    public static void setDataSource(MediaMetadataRetriever retriever, MediaDataSource source) {
        retriever.setDataSource(source);
    }
}
