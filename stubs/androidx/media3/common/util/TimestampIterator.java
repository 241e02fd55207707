// Stand-in for media3's androidx.media3.common.util.TimestampIterator (not the real library;
// renders no video): only the type, which app.player.TimestampUtil takes.
package androidx.media3.common.util;

public interface TimestampIterator {
}
