// Stand-in for media3's androidx.media3.common.Tracks (not the real library; renders no video):
// the track groups of the current item and which of their tracks are selected.
package androidx.media3.common;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;

public final class Tracks {
    public static final Tracks EMPTY = new Tracks(ImmutableList.of());

    private final ImmutableList<Group> groups;

    public Tracks(List<Group> groups) {
        this.groups = ImmutableList.copyOf(groups);
    }

    public ImmutableList<Group> getGroups() {
        return groups;
    }

    public boolean isEmpty() {
        return groups.isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Tracks && groups.equals(((Tracks) obj).groups);
    }

    @Override
    public int hashCode() {
        return groups.hashCode();
    }

    public static final class Group {
        public final int length;
        private final TrackGroup mediaTrackGroup;
        /**
         * Only compared in equals, since this stub has no isAdaptiveSupported() to read it, unlike
         * media3's Tracks.Group.
         */
        private final boolean adaptiveSupported;
        private final int[] trackSupport;
        private final boolean[] trackSelected;

        public Group(TrackGroup mediaTrackGroup, boolean adaptiveSupported, int[] trackSupport, boolean[] trackSelected) {
            if (trackSupport.length != mediaTrackGroup.length || trackSelected.length != mediaTrackGroup.length) {
                throw new IllegalArgumentException("one value per track");
            }
            this.mediaTrackGroup = mediaTrackGroup;
            this.length = mediaTrackGroup.length;
            this.adaptiveSupported = adaptiveSupported && length > 1;
            this.trackSupport = trackSupport.clone();
            this.trackSelected = trackSelected.clone();
        }

        public TrackGroup getMediaTrackGroup() {
            return mediaTrackGroup;
        }

        public int getType() {
            return mediaTrackGroup.type;
        }

        public Format getTrackFormat(int trackIndex) {
            return mediaTrackGroup.getFormat(trackIndex);
        }

        public boolean isTrackSupported(int trackIndex) {
            return trackSupport[trackIndex] == C.FORMAT_HANDLED;
        }

        public boolean isTrackSelected(int trackIndex) {
            return trackSelected[trackIndex];
        }

        public boolean isSelected() {
            for (boolean selected : trackSelected) {
                if (selected) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Group)) {
                return false;
            }
            Group other = (Group) obj;
            return adaptiveSupported == other.adaptiveSupported && mediaTrackGroup.equals(other.mediaTrackGroup)
                    && Arrays.equals(trackSupport, other.trackSupport) && Arrays.equals(trackSelected, other.trackSelected);
        }

        @Override
        public int hashCode() {
            return 31 * mediaTrackGroup.hashCode() + Arrays.hashCode(trackSelected);
        }
    }
}
