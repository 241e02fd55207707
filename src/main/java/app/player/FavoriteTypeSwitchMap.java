/*
 * Builds a table that maps each favorite type's ordinal to a small case number (MOVIE 1, SERIES 2,
 * LIVE 3) for switch statements over the enum.
 */
package app.player;

import com.torbevio.cbplayer.core.favorites.FavoriteType;

public abstract class FavoriteTypeSwitchMap {
    public static final int[] $SwitchMap$com$torbevio$cbplayer$core$favorites$FavoriteType;

    static {
        // The table is sized by the enum at runtime, so any other constant keeps 0 and falls to a
        // switch default.
        int[] iArr = new int[FavoriteType.values().length];
        // Each entry is guarded, so a constant missing at runtime only leaves its slot at 0
        // instead of failing class setup.
        try {
            iArr[FavoriteType.MOVIE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[FavoriteType.SERIES.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[FavoriteType.LIVE.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        $SwitchMap$com$torbevio$cbplayer$core$favorites$FavoriteType = iArr;
        int[] sectionArr = new int[FavoriteSection.values().length];
        try {
            sectionArr[0] = 1;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            sectionArr[1] = 2;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            sectionArr[2] = 3;
        } catch (NoSuchFieldError unused6) {
        }
    }
}
