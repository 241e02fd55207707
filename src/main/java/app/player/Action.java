package app.player;

import kotlin.jvm.functions.Function0;

/** The decompiler's name for kotlin.jvm.functions.Function0 where a screen passes an action. */
public interface Action<R> extends Function0<R> {
}
