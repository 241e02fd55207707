package app.player;

import kotlin.Unit;

/** The decompiler's name for kotlin.Unit's instance. */
public final class UnitValue {
    public static final Unit INSTANCE = Unit.INSTANCE;

    private UnitValue() {
    }
}
