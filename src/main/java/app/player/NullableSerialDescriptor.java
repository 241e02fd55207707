/*
 * Wraps a serial descriptor so that it reports itself as nullable and carries a name ending in a
 * question mark. Kind, elements, names, annotations and child descriptors come straight from the
 * wrapped descriptor. The serial name and the cached name set are computed once in the
 * constructor, and equality and hashing depend only on the wrapped descriptor.
 */
package app.player;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.descriptors.SerialKind;
import kotlinx.serialization.internal.CachedNames;
import kotlinx.serialization.internal.Platform_commonKt;

import java.util.Set;

import kotlinx.serialization.descriptors.SerialDescriptor;

public final class NullableSerialDescriptor implements SerialDescriptor, CachedNames {
    public final SerialDescriptor delegate;
    public final String serialName;
    public final Set serialNames;

    public NullableSerialDescriptor(SerialDescriptor delegate) {
        this.delegate = delegate;
        // A delegate named kotlin.String gives kotlin.String? here.
        this.serialName = this.delegate.getSerialName() + "?";
        this.serialNames = Platform_commonKt.cachedSerialNames(this.delegate);
    }

    @Override
    public final String getSerialName() {
        return this.serialName;
    }

    @Override
    public final SerialKind getKind() {
        return this.delegate.getKind();
    }

    @Override
    public final int getElementsCount() {
        return this.delegate.getElementsCount();
    }

    @Override
    public final String getElementName(int index) {
        return this.delegate.getElementName(index);
    }

    @Override
    public final int getElementIndex(String name) {
        return this.delegate.getElementIndex(name);
    }

    @Override
    public final boolean isElementOptional(int index) {
        return this.delegate.isElementOptional(index);
    }

    @Override
    public final List getElementAnnotations(int index) {
        return this.delegate.getElementAnnotations(index);
    }

    @Override
    public final boolean isNullable() {
        return true;
    }

    @Override
    public final Set getSerialNames() {
        return this.serialNames;
    }

    @Override
    public final SerialDescriptor getElementDescriptor(int index) {
        return this.delegate.getElementDescriptor(index);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof NullableSerialDescriptor)) {
            return false;
        } else {
            SerialDescriptor own = this.delegate;
            SerialDescriptor otherDelegate = ((NullableSerialDescriptor) other).delegate;
            return Intrinsics.areEqual(own, otherDelegate);
        }
    }

    @Override
    public final int hashCode() {
        // Equal delegates give equal hashes, which keeps this consistent with equals. A delegate
        // hash of 7 gives 217, and large hashes wrap around in int arithmetic.
        return this.delegate.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return this.delegate + "?";
    }
}
