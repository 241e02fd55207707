package app.player;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;

/**
 * Describes kotlin.time.Duration as a primitive; a single shared instance.
 */
public final class DurationSerializer implements KSerializer {

    public static final DurationSerializer INSTANCE = new DurationSerializer();
    public static final PrimitiveDescriptor DESCRIPTOR = new PrimitiveDescriptor("kotlin.time.Duration", PrimitiveKinds.durationKind);

    @Override
    public final SerialDescriptor getDescriptor() {
        return DESCRIPTOR;
    }
}
