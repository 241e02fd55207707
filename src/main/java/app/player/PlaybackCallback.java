package app.player;

import kotlin.jvm.functions.Function0;

/** The decompiler's name for kotlin.jvm.functions.Function0, a no-argument Kotlin function. */
public interface PlaybackCallback<R> extends Function0<R> {
}
