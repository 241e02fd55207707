// Stand-in for media3's androidx.media3.common.TrackSelectionParameters (not the real library;
// renders no video): the preferences and overrides from which the player picks its tracks.
package androidx.media3.common;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class TrackSelectionParameters {
    public static final TrackSelectionParameters DEFAULT_WITHOUT_CONTEXT = new Builder().build();

    public final ImmutableList<String> preferredAudioLanguages;
    public final ImmutableList<String> preferredTextLanguages;
    public final ImmutableMap<TrackGroup, TrackSelectionOverride> overrides;
    public final ImmutableSet<Integer> disabledTrackTypes;

    private TrackSelectionParameters(Builder builder) {
        preferredAudioLanguages = builder.preferredAudioLanguages;
        preferredTextLanguages = builder.preferredTextLanguages;
        overrides = ImmutableMap.copyOf(builder.overrides);
        disabledTrackTypes = ImmutableSet.copyOf(builder.disabledTrackTypes);
    }

    public Builder buildUpon() {
        return new Builder(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TrackSelectionParameters)) {
            return false;
        }
        TrackSelectionParameters other = (TrackSelectionParameters) obj;
        return preferredAudioLanguages.equals(other.preferredAudioLanguages)
                && preferredTextLanguages.equals(other.preferredTextLanguages)
                && overrides.equals(other.overrides)
                && disabledTrackTypes.equals(other.disabledTrackTypes);
    }

    @Override
    public int hashCode() {
        int result = preferredAudioLanguages.hashCode();
        result = 31 * result + preferredTextLanguages.hashCode();
        result = 31 * result + overrides.hashCode();
        return 31 * result + disabledTrackTypes.hashCode();
    }

    public static final class Builder {
        private ImmutableList<String> preferredAudioLanguages = ImmutableList.of();
        private ImmutableList<String> preferredTextLanguages = ImmutableList.of();
        private final Map<TrackGroup, TrackSelectionOverride> overrides = new LinkedHashMap<>();
        private final Set<Integer> disabledTrackTypes = new HashSet<>();

        /**
         * Private here, so a builder only comes from buildUpon, while media3's Builder also has a
         * public constructor taking a Context.
         */
        private Builder() {}

        private Builder(TrackSelectionParameters parameters) {
            preferredAudioLanguages = parameters.preferredAudioLanguages;
            preferredTextLanguages = parameters.preferredTextLanguages;
            overrides.putAll(parameters.overrides);
            disabledTrackTypes.addAll(parameters.disabledTrackTypes);
        }

        /**
         * Keeps the tag as given, where media3 first normalizes it with
         * Util.normalizeLanguageCode.
         */
        public Builder setPreferredAudioLanguage(String language) {
            preferredAudioLanguages = language == null ? ImmutableList.of() : ImmutableList.of(language);
            return this;
        }

        /**
         * Also stores the tag unnormalized, unlike media3.
         */
        public Builder setPreferredTextLanguage(String language) {
            preferredTextLanguages = language == null ? ImmutableList.of() : ImmutableList.of(language);
            return this;
        }

        public Builder addOverride(TrackSelectionOverride override) {
            overrides.put(override.mediaTrackGroup, override);
            return this;
        }

        /** Replaces every override of the override's track type with this one. */
        public Builder setOverrideForType(TrackSelectionOverride override) {
            clearOverridesOfType(override.getType());
            return addOverride(override);
        }

        public Builder clearOverridesOfType(int trackType) {
            overrides.values().removeIf(override -> override.getType() == trackType);
            return this;
        }

        public Builder setTrackTypeDisabled(int trackType, boolean disabled) {
            if (disabled) {
                disabledTrackTypes.add(trackType);
            } else {
                disabledTrackTypes.remove(trackType);
            }
            return this;
        }

        public TrackSelectionParameters build() {
            return new TrackSelectionParameters(this);
        }
    }
}
