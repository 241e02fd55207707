package app.player;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/** A section's body as AnimatedVisibility's content: kind 10 runs the body in the visibility scope. */
public final class ContentCall extends Lambda implements Function3 {
    public final Function3 body;
    public final int kind;

    public ContentCall(Function3 body, int kind) {
        // Arity 3: the scope, composer and changed flags, all passed on to body unchanged.
        super(3);
        this.body = body;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        return this.body.invoke(scope, composer, changed);
    }
}
