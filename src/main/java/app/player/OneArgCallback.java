package app.player;

import kotlin.jvm.functions.Function1;

/** The decompiler's name for kotlin.jvm.functions.Function1, a one-argument Kotlin function. */
public interface OneArgCallback<P, R> extends Function1<P, R> {
}
