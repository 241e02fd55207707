package app.player;

import kotlin.jvm.functions.Function2;

/** The decompiler's name for kotlin.jvm.functions.Function2 (composable and suspend lambdas of two arguments). */
public interface SuspendFunction2<P1, P2, R> extends Function2<P1, P2, R> {
}
