package app;

import kotlin.Unit;

/** The decompiler's name for kotlin.Unit's instance. */
public final class EmptyResult {
    public static final Unit INSTANCE = Unit.INSTANCE;

    private EmptyResult() {
    }
}
