// Stand-in for media3's androidx.media3.common.MediaItem (not the real library; renders no video):
// a media id and the URI (and MIME type) to play.
package androidx.media3.common;

import android.net.Uri;

import java.util.Objects;

/**
 * Carries only a media id and a local configuration, unlike media3's MediaItem, which also holds
 * clipping, live, metadata and request settings, so equality rests on these two alone.
 */
public final class MediaItem {
    public static final String DEFAULT_MEDIA_ID = "";

    public final String mediaId;
    /** Null for an item built without a URI. */
    public final LocalConfiguration localConfiguration;

    private MediaItem(String mediaId, LocalConfiguration localConfiguration) {
        this.mediaId = mediaId;
        this.localConfiguration = localConfiguration;
    }

    public static MediaItem fromUri(String uri) {
        return new Builder().setUri(uri).build();
    }

    public static MediaItem fromUri(Uri uri) {
        return new Builder().setUri(uri).build();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediaItem)) {
            return false;
        }
        MediaItem other = (MediaItem) obj;
        return mediaId.equals(other.mediaId) && Objects.equals(localConfiguration, other.localConfiguration);
    }

    @Override
    public int hashCode() {
        return 31 * mediaId.hashCode() + Objects.hashCode(localConfiguration);
    }

    public static final class Builder {
        private String mediaId;
        private Uri uri;
        private String mimeType;

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setUri(String uri) {
            return setUri(uri == null ? null : Uri.parse(uri));
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(mediaId != null ? mediaId : DEFAULT_MEDIA_ID,
                    uri != null ? new LocalConfiguration(uri, mimeType) : null);
        }
    }

    /**
     * Holds only URI and MIME type, unlike media3, whose LocalConfiguration also keeps DRM, ads,
     * subtitle, stream key and tag settings.
     */
    public static final class LocalConfiguration {
        public final Uri uri;
        public final String mimeType;

        private LocalConfiguration(Uri uri, String mimeType) {
            this.uri = uri;
            this.mimeType = mimeType;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof LocalConfiguration)) {
                return false;
            }
            LocalConfiguration other = (LocalConfiguration) obj;
            return uri.equals(other.uri) && Objects.equals(mimeType, other.mimeType);
        }

        @Override
        public int hashCode() {
            return 31 * uri.hashCode() + Objects.hashCode(mimeType);
        }
    }
}
