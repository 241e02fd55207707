/*
 * Element list descriptor whose serial name is the element's name plus Array, computed once in the
 * constructor; an element named kotlin.Int yields kotlin.IntArray.
 */
package app.player;

import kotlinx.serialization.descriptors.SerialDescriptor;

public final class SerialArrayDescriptor extends ElementListDescriptor {
    public final String arrayDescriptorName;

    public SerialArrayDescriptor(SerialDescriptor serialDescriptor) {
        super(serialDescriptor);
        this.arrayDescriptorName = serialDescriptor.getSerialName() + "Array";
    }

    @Override
    public final String getSerialName() {
        return this.arrayDescriptorName;
    }
}
