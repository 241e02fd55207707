package app.player;

import kotlin.jvm.internal.Lambda;

/** The decompiler's name for kotlin.jvm.internal.Lambda, the base of compiled Kotlin lambdas. */
public abstract class ChannelRequest<R> extends Lambda<R> {
    public ChannelRequest(int arity) {
        super(arity);
    }
}
