// Stand-in for media3's androidx.media3.common.Format (not the real library; renders no video):
// what a track of a stream is, as far as the player stand-in learns it from the stream's answer.
package androidx.media3.common;

import java.util.Objects;

/**
 * Holds only the fields listed here, unlike media3's Format, which also carries sample rate,
 * channel count, colour info, role and selection flags among others, so equals and hashCode
 * compare just these fields.
 */
public final class Format {
    /** A value that is not known. */
    public static final int NO_VALUE = -1;

    public final String id;
    public final String label;
    public final String language;
    public final String containerMimeType;
    public final String sampleMimeType;
    public final String codecs;
    public final int averageBitrate;
    public final int peakBitrate;
    /** The peak bitrate if known, else the average one. */
    public final int bitrate;
    public final int width;
    public final int height;
    public final float frameRate;

    private Format(Builder builder) {
        id = builder.id;
        label = builder.label;
        language = builder.language;
        containerMimeType = builder.containerMimeType;
        sampleMimeType = builder.sampleMimeType;
        codecs = builder.codecs;
        averageBitrate = builder.averageBitrate;
        peakBitrate = builder.peakBitrate;
        bitrate = peakBitrate != NO_VALUE ? peakBitrate : averageBitrate;
        width = builder.width;
        height = builder.height;
        frameRate = builder.frameRate;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Format)) {
            return false;
        }
        Format other = (Format) obj;
        return averageBitrate == other.averageBitrate && peakBitrate == other.peakBitrate && width == other.width
                && height == other.height && Float.compare(frameRate, other.frameRate) == 0
                && Objects.equals(id, other.id) && Objects.equals(label, other.label)
                && Objects.equals(language, other.language) && Objects.equals(containerMimeType, other.containerMimeType)
                && Objects.equals(sampleMimeType, other.sampleMimeType) && Objects.equals(codecs, other.codecs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, label, language, containerMimeType, sampleMimeType, codecs, averageBitrate, peakBitrate,
                width, height, frameRate);
    }

    @Override
    public String toString() {
        // Ends after the frame rate, unlike media3, whose string also lists colour info, channel
        // count and sample rate.
        return "Format(" + id + ", " + label + ", " + containerMimeType + ", " + sampleMimeType + ", " + codecs
                + ", " + bitrate + ", " + language + ", [" + width + ", " + height + ", " + frameRate + "])";
    }

    public static final class Builder {
        private String id;
        private String label;
        private String language;
        private String containerMimeType;
        private String sampleMimeType;
        private String codecs;
        private int averageBitrate = NO_VALUE;
        private int peakBitrate = NO_VALUE;
        private int width = NO_VALUE;
        private int height = NO_VALUE;
        private float frameRate = NO_VALUE;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setContainerMimeType(String containerMimeType) {
            this.containerMimeType = containerMimeType;
            return this;
        }

        public Builder setSampleMimeType(String sampleMimeType) {
            this.sampleMimeType = sampleMimeType;
            return this;
        }

        public Builder setCodecs(String codecs) {
            this.codecs = codecs;
            return this;
        }

        public Builder setAverageBitrate(int averageBitrate) {
            this.averageBitrate = averageBitrate;
            return this;
        }

        public Builder setPeakBitrate(int peakBitrate) {
            this.peakBitrate = peakBitrate;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setFrameRate(float frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Format build() {
            return new Format(this);
        }
    }
}
