/*
 * kotlinx.serialization serializer for Duration values that hands encoding and decoding to the
 * library's built-in Duration serializer while exposing its own primitive descriptor.
 */
package app.player;

import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;

public final class DurationSerializer implements KSerializer {

    public static final DurationSerializer INSTANCE = new DurationSerializer();
    /**
     * Serial name kotlin.time.Duration with kind STRING, so formats treat each value as a single
     * string primitive.
     */
    public static final SerialDescriptor DESCRIPTOR = SerialDescriptorsKt.PrimitiveSerialDescriptor("kotlin.time.Duration", PrimitiveKind.STRING.INSTANCE);

    @Override
    public final SerialDescriptor getDescriptor() {
        return DESCRIPTOR;
    }

    /**
     * The cast lets the built-in serializer be called through the raw KSerializer interface with
     * an untyped value; decoding goes through the same cast.
     */
    @Override
    public final void serialize(Encoder encoder, Object value) {
        ((KSerializer) kotlinx.serialization.internal.DurationSerializer.INSTANCE).serialize(encoder, value);
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        return ((KSerializer) kotlinx.serialization.internal.DurationSerializer.INSTANCE).deserialize(decoder);
    }
}
