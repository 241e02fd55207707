package app.player;

import kotlin.jvm.functions.Function1;

/** The decompiler's name for kotlin.jvm.functions.Function1. */
public interface UnaryFunction<P1, R> extends Function1<P1, R> {
}
