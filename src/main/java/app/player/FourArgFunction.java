package app.player;

import kotlin.jvm.functions.Function4;

/** The decompiler's name for kotlin.jvm.functions.Function4 (lazy item and nav destination content). */
public interface FourArgFunction<P1, P2, P3, P4, R> extends Function4<P1, P2, P3, P4, R> {
}
