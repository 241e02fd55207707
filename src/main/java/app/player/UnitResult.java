package app.player;

import kotlin.Unit;

/** The decompiler's name for kotlin.Unit's instance. */
public final class UnitResult {
    public static final Unit INSTANCE = Unit.INSTANCE;

    private UnitResult() {
    }
}
