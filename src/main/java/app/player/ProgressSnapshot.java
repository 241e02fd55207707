/*
 * Immutable value holding live channel, movie and series counts plus three flags, with value-based
 * equals, hashCode and toString.
 */
package app.player;

public final class ProgressSnapshot {
    public final int liveChannels;
    public final int movies;
    public final int series;
    public final boolean metaHasLiveChannels;
    public final boolean metaHasMovies;
    public final boolean metaHasSeries;

    public ProgressSnapshot(int liveChannels, int movies, int series, boolean metaHasLiveChannels, boolean metaHasMovies, boolean metaHasSeries) {
        this.liveChannels = liveChannels;
        this.movies = movies;
        this.series = series;
        this.metaHasLiveChannels = metaHasLiveChannels;
        this.metaHasMovies = metaHasMovies;
        this.metaHasSeries = metaHasSeries;
    }

    /**
     * Two snapshots are equal only when all six fields match, compared in declaration order; any
     * other type, including null, is unequal.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ProgressSnapshot)) {
            return false;
        }
        ProgressSnapshot other = (ProgressSnapshot) object;
        if (this.liveChannels != other.liveChannels) {
            return false;
        }
        if (movies != other.movies) {
            return false;
        }
        if (series != other.series) {
            return false;
        }
        if (metaHasLiveChannels != other.metaHasLiveChannels) {
            return false;
        }
        if (metaHasMovies != other.metaHasMovies) {
            return false;
        }
        return metaHasSeries == other.metaHasSeries;
    }

    /**
     * Uses the 31-multiplier scheme with 1231 for true and 1237 for false, as Boolean.hashCode
     * does. All zeros and all false give (1237*31+1237)*31+1237 = 1228341. Large counts overflow
     * and wrap, which still keeps equal snapshots hashing alike.
     */
    @Override
    public final int hashCode() {
        return ((((liveChannels * 31 + movies) * 31 + series) * 31 + (metaHasLiveChannels ? 1231 : 1237)) * 31 + (metaHasMovies ? 1231 : 1237)) * 31 + (metaHasSeries ? 1231 : 1237);
    }

    /**
     * Prints every field by name, for example ProgressSnapshot(liveChannels=3, movies=0, series=1,
     * metaHasLiveChannels=true, metaHasMovies=false, metaHasSeries=true).
     */
    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("ProgressSnapshot(liveChannels=");
        sb.append(this.liveChannels);
        sb.append(", movies=");
        sb.append(this.movies);
        sb.append(", series=");
        sb.append(this.series);
        sb.append(", metaHasLiveChannels=");
        sb.append(this.metaHasLiveChannels);
        sb.append(", metaHasMovies=");
        sb.append(this.metaHasMovies);
        sb.append(", metaHasSeries=");
        sb.append(this.metaHasSeries);
        sb.append(')');
        return sb.toString();
    }
}
