package app.player;

import kotlin.jvm.functions.Function2;

/** The decompiler's name for kotlin.jvm.functions.Function2 (compiled composable lambdas: composer, changed flags). */
public interface TwoArgFunction<P1, P2, R> extends Function2<P1, P2, R> {
}
