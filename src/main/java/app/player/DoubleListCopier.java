/*
 * Gives a static entry point to Protobuf's mutableCopyWithCapacity for double lists.
 */
package app.player;

import com.google.protobuf.Internal;

public abstract class DoubleListCopier {

    public static Internal.ProtobufList copyWithCapacity(final Internal.DoubleList doubleList, final int size) {
        return doubleList.mutableCopyWithCapacity(size);
    }
}
