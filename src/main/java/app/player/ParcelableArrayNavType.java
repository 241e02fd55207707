/*
 * Describes how an array of one Parcelable class is stored in a Bundle and read back from it under
 * a key. Equality, hash and name all come from that array class, and default values cannot be
 * parsed from strings.
 */
package app.player;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.os.Parcelable;

public final class ParcelableArrayNavType extends BundleType {
    public final Class arrayClass;

    public ParcelableArrayNavType(Class cls) {
        super(true);
        if (!Parcelable.class.isAssignableFrom(cls)) {
            throw new IllegalArgumentException(cls + " does not implement Parcelable.");
        }
        Class arrayType;
        try {
            // The array class is looked up by its JVM name, so a class named a.B is looked up as
            // [La.B;. A failed lookup is rethrown as an unchecked exception.
            arrayType = Class.forName("[L" + cls.getName() + ';');
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        this.arrayClass = arrayType;
    }

    @Override
    public final Object get(Bundle bundle, String key) {
        return (Parcelable[]) bundle.get(key);
    }

    @Override
    public final String name() {
        return this.arrayClass.getName();
    }

    @Override
    public final int hashCode() {
        return this.arrayClass.hashCode();
    }

    @Override
    public final void put(Bundle bundle, String key, Object value) {
        Parcelable[] parcelableArr = (Parcelable[]) value;
        // The cast makes a value whose runtime type is not this array class fail with
        // ClassCastException before anything is written.
        this.arrayClass.cast(parcelableArr);
        bundle.putParcelableArray(key, parcelableArr);
    }

    @Override
    public final Object parseValue(String value) {
        throw new UnsupportedOperationException("Arrays don't support default values.");
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The classes must match exactly, so an instance of a subclass never compares equal.
        if (other == null || !ParcelableArrayNavType.class.equals(other.getClass())) {
            return false;
        }
        return Intrinsics.areEqual(this.arrayClass, ((ParcelableArrayNavType) other).arrayClass);
    }
}
