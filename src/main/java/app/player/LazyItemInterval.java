/*
 * Holds one interval of lazy layout content: a key function, a type function, and two further
 * callbacks kept as public fields. Key and type are exposed through the interval getters, while
 * owner and factory are reachable only through their fields.
 */
package app.player;

import androidx.compose.foundation.lazy.layout.LazyLayoutIntervalContent;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * The type is stored as Lambda, so the constructor throws if the given callback is not
 * one.
 */
public final class LazyItemInterval implements LazyLayoutIntervalContent.Interval {
    public final Function1 key;
    public final Function2 owner;
    public final Lambda type;
    public final Function3 factory;

    public LazyItemInterval(Function1 key, Function2 owner, Function1 type, Function3 factory) {
        this.key = key;
        this.owner = owner;
        this.type = (Lambda) type;
        this.factory = factory;
    }

    @Override
    public final Function1 getKey() {
        return this.key;
    }

    @Override
    public final Function1 getType() {
        return (Function1) this.type;
    }
}
